/* Stand-in for the suite's utilities: opens addresses and files with the desktop (java.awt.Desktop), and checks file names. */
package com.tf.common.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

public class TFSystemUtil {
    /** Opens a web address in the browser or a local file with its application; without desktop support it is only logged. */
    public static void open(String target) throws IOException {
        DebugLog.info(DebugCategory.COMMON, "TFSystemUtil.open : " + target);
        if (target.contains("://")) {
            if (supports(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(toUri(target));
            }
        } else if (supports(Desktop.Action.OPEN)) {
            Desktop.getDesktop().open(new File(target));
        }
    }

    /** Opens an address (a mailto: address in the mail program); without desktop support it is only logged. */
    public static void displayURL(String url) throws IOException {
        DebugLog.info(DebugCategory.COMMON, "TFSystemUtil.displayURL : " + url);
        if (url.startsWith("mailto:")) {
            if (supports(Desktop.Action.MAIL)) {
                Desktop.getDesktop().mail(toUri(url));
            }
        } else if (supports(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(toUri(url));
        }
    }

    private static boolean supports(Desktop.Action action) {
        boolean supported = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
        if (!supported) {
            DebugLog.info(DebugCategory.COMMON, "TFSystemUtil : the desktop cannot " + action + " here");
        }
        return supported;
    }

    private static URI toUri(String address) throws MalformedURLException {
        try {
            return new URI(address);
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }

    /**
     * Whether the name can be a file name: not empty, none of \ / : * ? " < > | or control characters, not ending in a
     * dot or a space, and not a special name.
     */
    public static boolean isValidFileName(String name) {
        if (name == null || name.trim().isEmpty() || name.endsWith(".") || name.endsWith(" ")) {
            return false;
        }
        for (char c : name.toCharArray()) {
            if (c < 32 || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return !isSpecialFileName(name);
    }

    /** Whether the name is a special one: "." or "..", or a device name (CON, PRN, AUX, NUL, COM1-9, LPT1-9) with or without extension. */
    public static boolean isSpecialFileName(String name) {
        if (name.equals(".") || name.equals("..")) {
            return true;
        }
        int dot = name.indexOf('.');
        String base = (dot < 0 ? name : name.substring(0, dot)).trim().toUpperCase(Locale.ROOT);
        return base.matches("CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9]");
    }

    /** Whether the name is that of a hidden file: it begins with a dot. */
    public static boolean isHiddenName(String name) {
        return name.startsWith(".");
    }
}
