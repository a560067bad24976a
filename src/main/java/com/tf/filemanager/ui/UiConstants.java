/*
 * Holds shared values for the file manager UI: product code and title, a localized sync-issue
 * title, a panel width, a gray, classpath paths of icon and text images under IMAGE_DIR, and a
 * palette of blues. Each color getter builds a new ColorUIResource per call.
 * getLocalizedResourcePath turns one of the image paths into the best locale-specific variant the
 * class loader can find.
 */
package com.tf.filemanager.ui;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

import com.tf.common.i18n.LocaleManager;

/**
 * Constants of the file manager UI, including icon file paths and colors.
 * Icon resources reside in {@link #IMAGE_DIR}.
 */
public class UiConstants {
    public static final String PRODUCT_CODE = "WEBTOP";
    public static final String APP_TITLE = "My Office";
    
    /**
     * Looked up once when the class initializes, so a later locale change does not update it.
     */
    public static final String SYNC_ISSUE_TITLE = FileManagerStrings.getString("SID_SYNC_ISSUE");
    
    public static final int PANEL_WIDTH = 500;
    
    /**
     * A plain Color, unlike the getters below, so a look-and-feel change does not replace it where
     * it is installed.
     */
    public static final Color BACKGROUND_GRAY = new Color(244,244,244);

    /** Directory location for images. */
    public static final String IMAGE_DIR = "com/tf/filemanager/images/";

    /**
     * The paths carry no leading slash because they are resolved through a ClassLoader, as the
     * detail panel does with CLOSE_ICON and as getLocalizedResourcePath does for every lookup.
     */
    public static final String WEBTOP_CLOSE_ICON = IMAGE_DIR + "icon_webtop_close.png"; //$NON-NLS-1$

    public static final String WEBTOP_OPEN_ICON = IMAGE_DIR + "icon_webtop_open.png"; //$NON-NLS-1$

    /** Icon for closed folder. */
    public static final String FOLDER_CLOSE_ICON = IMAGE_DIR + "icon_folder_close.png"; //$NON-NLS-1$

    /** Icon for opened folder. */
    public static final String FOLDER_OPEN_ICON = IMAGE_DIR + "icon_folder_open.png"; //$NON-NLS-1$

    public static final String ISSUE_ICON = IMAGE_DIR + "icon_issue.png";

    public static final String SYNC_ICON = IMAGE_DIR + "icon_sync.png";

    /**
     * Lookups go by exact path, so the .gif and .png endings here must match the resource files.
     */
    public static final String UPLOAD_FILE_ICON = IMAGE_DIR + "icon_upload_file.gif"; //$NON-NLS-1$

    public static final String UPLOAD_FILE_DISABLED_ICON = IMAGE_DIR + "icon_upload_file_disable.gif"; //$NON-NLS-1$
    
    public static final String HELP_ICON = IMAGE_DIR + "icon_help.png";

    public static final String FEEDBACK_ICON = IMAGE_DIR + "icon_feedback.png";

    public static final String MY_OFFICE_ICON = IMAGE_DIR + "icon_myoffice.png";

    public static final String WRITE_ICON = IMAGE_DIR + "icon_write.png"; //$NON-NLS-1$
    public static final String CALC_ICON = IMAGE_DIR + "icon_calc.png"; //$NON-NLS-1$
    public static final String SHOW_ICON = IMAGE_DIR + "icon_show.png"; //$NON-NLS-1$
    
    public static final String CLOSE_ICON = IMAGE_DIR + "icon_close.png"; //$NON-NLS-1$
    public static final String ADD_FILES_ICON = IMAGE_DIR + "icon_add_files.png"; //$NON-NLS-1$
    public static final String ADD_FILES_DISABLED_ICON = IMAGE_DIR + "icon_add_files_disable.png"; //$NON-NLS-1$
    public static final String NEW_FOLDER_ICON = IMAGE_DIR + "icon_newfolder.png"; //$NON-NLS-1$
    public static final String FILE_MANAGER_ICON = IMAGE_DIR + "icon_file_manager.png"; //$NON-NLS-1$
    public static final String USER_ICON = IMAGE_DIR + "icon_user.png"; //$NON-NLS-1$
    
    public static final String ONLINE_GIF = IMAGE_DIR + "icon_online.gif"; //$NON-NLS-1$
    public static final String LOCAL_GIF = IMAGE_DIR + "icon_local.gif"; //$NON-NLS-1$
    public static final String CONNECTED_GIF = IMAGE_DIR + "icon_connected.gif"; //$NON-NLS-1$
    public static final String DISCONNECTED_GIF = IMAGE_DIR + "icon_disconnected.gif"; //$NON-NLS-1$
    public static final String WRITE_FILE_GIF = IMAGE_DIR + "icon_write_file.gif"; //$NON-NLS-1$
    public static final String CALC_FILE_GIF = IMAGE_DIR + "icon_calc_file.gif"; //$NON-NLS-1$
    public static final String SHOW_FILE_GIF = IMAGE_DIR + "icon_show_file.gif"; //$NON-NLS-1$
    public static final String NEW_GIF = IMAGE_DIR + "icon_new.gif"; //$NON-NLS-1$

    public static final String ERROR_ICON = IMAGE_DIR + "icon_error.png";
    public static final String LOCK_ICON = IMAGE_DIR + "icon_lock.png";
    public static final String SYNC_STATUS_GIF = IMAGE_DIR + "icon_sync_status.gif";
    public static final String TRASH_ICON = IMAGE_DIR + "icon_trash.png";
    public static final String FILE_ICON = IMAGE_DIR + "icon_file.png";
    
    public static final String TEXT_NEW_DOCUMENT  = IMAGE_DIR + "text_new_document.png"; //$NON-NLS-1$
    public static final String TEXT_NEW_SPREADSHEET = IMAGE_DIR + "text_new_spreadsheet.png"; //$NON-NLS-1$
    public static final String TEXT_NEW_PRESENTATION = IMAGE_DIR + "text_new_presentation.png"; //$NON-NLS-1$
    public static final String TEXT_FILE_UPLOAD = IMAGE_DIR + "text_file_upload.png"; //$NON-NLS-1$
    public static final String TEXT_FILE_UPLOAD_DISABLED = IMAGE_DIR + "text_file_upload_disable.png"; //$NON-NLS-1$
    public static final String TEXT_ADD_FILES = IMAGE_DIR + "text_add_files.gif";
    public static final String TEXT_ADD_FILES_DISABLED = IMAGE_DIR + "text_add_files_disable.gif";

    /**
     * Each call returns a new object, so compare results with equals, not ==. Because it is a
     * UIResource, the color is replaced when a component's look and feel is reinstalled.
     */
    public static Color getLightBlue() {
        return new ColorUIResource(234, 241, 255);
    }

    public static Color getBlue() {
        return new ColorUIResource(127, 171, 254);
    }

    public static Color getPaleBlue() {
        return new ColorUIResource(244, 247, 254);
    }

    public static Color getMidBlue() {
        return new ColorUIResource(151, 187, 254);
    }

    public static Color getDarkBlue() {
        return new ColorUIResource(64, 100, 189);
    }

    public static Color getSoftBlue() {
        return new ColorUIResource(193, 213, 248);
    }

    public static Color getSteelBlue() {
        return new ColorUIResource(100, 147, 216);
    }

    /**
     * Used as the detail panel's background and reapplied in its updateUI.
     */
    public static Color getPanelBackground() {
        return new ColorUIResource(212, 226, 248);
    }

    public static Color getIceBlue() {
        return new ColorUIResource(233, 240, 252);
    }

    public static Color getSkyBlue() {
        return new ColorUIResource(161, 194, 253);
    }

    /**
     * Looks for the resource with the current locale as suffix, dropping the last
     * locale part until a match is found.  If none, it falls back to the resource
     * without a locale suffix, and then to the given path.
     */
    public static String getLocalizedResourcePath(String path, Class klass) {
        // Example for locale ko_KR and path dir/icon.png: tries dir/icon_ko_KR.png, then
        // dir/icon_ko.png, then dir/icon.png. If none exists, the path is returned unchanged.
        String result = null;
        String workingCode = LocaleManager.getLocale().toString();
        // The path must contain a dot; without one, the substring call throws
        // StringIndexOutOfBoundsException.
        int index = path.lastIndexOf("."); //$NON-NLS-1$
        // Splitting at the last dot keeps dots in directory names in the base part: a.b/icon.png
        // splits into a.b/icon and .png.
        String pathNoExt = path.substring(0, index);
        String ext = path.substring(index);
        index = -1;
        int index2 = -1;
        while (true) {
            String resourcePath = pathNoExt + "_" + workingCode + ext; //$NON-NLS-1$
            // ClassLoader.getResource returns null when the resource is absent.
            if (klass.getClassLoader().getResource(resourcePath) != null) {
                result = resourcePath;
                break;
            }
            // Each failed try drops the last underscore part. The loop ends once a code with no
            // underscore left has been tried.
            index2 = workingCode.lastIndexOf("_"); //$NON-NLS-1$
            if (index2 < 0) {
                break;
            } else {
                workingCode = workingCode.substring(0, index2);
            }
        }
        // Reached only when no locale variant exists.
        if (result == null) {
            // Try the resource without a locale suffix.
            String resourcePath = pathNoExt + ext;
            if (klass.getClassLoader().getResource(resourcePath) != null) {
                result = resourcePath;
            } else {
                // Nothing found, default to the parameter path.
                result = path;
            }
        }
        return result;
    }
                
}
