/*
 * Deletes the items selected in the file table, supplying the DeleteAction base with its targets,
 * confirmation title and message, a deletability check and a per-item step. Targets are the
 * FileItems at the table's selected rows. The title and message depend on whether there is more
 * than one target and whether a single target is a directory. The message also adds a restore
 * notice chosen by ModeConfig mode. An item is deletable only when its compare result is SUCCESS
 * both before and after the sync engine's prepareDelete. deleteItem only queues a RefreshRunnable
 * on the event thread.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Delete a file action.
 */
public class DeleteFileAction extends DeleteAction {

    /*
     * Constructor
     */
    public DeleteFileAction(FileManagerPanel view) {
        super(view);
    }

    String getIconPath() {
        return null;
    }

    String getName() {
        return FileManagerStrings.getString("SID_DELETE");
    }

    String getNotLoggedInMessage() {
        return FileManagerStrings.getString("MSG_FILEACTION_WARNING") + "\n"
                + FileManagerStrings.getString("MSG_LOGIN_WARNING");
    }

    String getMessage(List targets) {
        // Check whether items that are going to delete contain folder or not.
        boolean deleteFolder = false;
        // After the loop, deleteFolder is true if any target is a directory, because the loop
        // stops at the first one. For example, [file, dir, file] stops at index 1.
        for (int i = 0; i < targets.size(); i++) {
            FileItem fi = (FileItem)targets.get(i);
            deleteFolder = fi.isDirectory();
            if (deleteFolder) {
                break;
            }
        }
        
        String message;
        // With several targets, the generic multi-item text is used whatever the types. Mode 1
        // appends the can-restore line; any other mode appends the cannot-restore line.
        if (targets.size() > 1) {
            String fileStr = FileManagerStrings.getString("SID_DELETE_FILE_MULTI_ASK_MSG");
            String restoreStr = "";
            if (ModeConfig.getMode() == 1) {
                restoreStr = FileManagerStrings.getString("MSG_CAN_RESTORE");
            } else {
                restoreStr = FileManagerStrings.getString("MSG_CANNOT_RESTORE");
            }
            message = fileStr + "\n" + restoreStr;
        } else {
        	// Used only when the mode is 1. The other modes load the cannot-restore text instead.
        	String restoreStr = FileManagerStrings.getString("MSG_CAN_RESTORE");
        	
            // targets must hold at least one item here because get(0) is read. With a single
            // target, deleteFolder reflects just that item.
            if (deleteFolder) {
                FileItem selectedItem = (FileItem)targets.get(0);

                // Quoted so that '$' or '\' in the name is inserted literally by replaceAll.
                String safeFolderName = Matcher.quoteReplacement(selectedItem
                        .getName());

                String folderStr = FileManagerStrings
                        .getString("SID_DELETE_FOLDER_ASK");
                folderStr = folderStr.replaceAll("%FOLDERNAME%", safeFolderName);
                
                String modeStr = "";
                if (ModeConfig.getMode() == 1) {
                    modeStr = restoreStr;
                } else {
                    modeStr = FileManagerStrings.getString("MSG_CANNOT_RESTORE");
                }
                message = folderStr + "\n" + modeStr;
            } else {
                // single file
                FileItem selectedItem = (FileItem)targets.get(0);
                
                String safeFileName = Matcher.quoteReplacement(selectedItem
                        .getName());
                
                String fileStr = FileManagerStrings
                        .getString("SID_DELETE_FILE_SINGLE_ASK_MSG");
                // The file name is substituted only when the localized text contains %FILENAME%.
                if (fileStr.indexOf("%FILENAME%") > -1) {
                    fileStr = fileStr.replaceAll("%FILENAME%", safeFileName);
                }
                String modeStr = "";
                if (ModeConfig.getMode() == 1) {
                    modeStr = restoreStr;
                } else {
                    modeStr = FileManagerStrings.getString("MSG_CANNOT_RESTORE");
                }
                message = fileStr + "\n" + modeStr;
            }
        }
        return message;
    }

    /*
     * Return appropriate title depending on the delete items
     * 1. More than one item selected -> multi selection title
     * 2. One item selected and that item is a folder -> folder title
     * 3. One item selected and that item is a file (not folder) -> single selection title
     */
    String getTitle(List targets) {
        boolean deleteFolder = false;
        for (int i = 0; i < targets.size(); i++) {
            FileItem fi = (FileItem)targets.get(i);
            deleteFolder = fi.isDirectory();
            if (deleteFolder) {
                break;
            }
        }
        String title;
        // An empty list also ends up here as the single-file title, because deleteFolder stays
        // false and the size is not above 1.
        if (targets.size() > 1) {
            title = FileManagerStrings
                    .getString("SID_DELETE_FILE_MULTI_TITLE");
        } else if (deleteFolder) {
            title = FileManagerStrings
                    .getString("SID_DELETE_FOLDER_TITLE");
        } else {
            title = FileManagerStrings
                    .getString("SID_DELETE_FILE_SINGLE_TITLE");
        }
        return title;
    }

    List getTargets(ActionEvent event) {
        List list = new ArrayList();

        // JTable reports selected rows in ascending order, so targets follow table order. No
        // selection gives an empty list.
        int[] rows = view.getContentView().getFileTable().getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            list.add(getItemAt(rows[i]));
        }
        return list;
    }
    
    /**
     * Get file Item object from FileList table at some index
     * @param row
     * @return
     */
    private FileItem getItemAt(int row) {
        JTable table = view.getContentView().getFileTable();
        // The cast requires the table's model to be a FileTableModel.
        FileTableModel fileTableModel = (FileTableModel)table.getModel();
        return (FileItem)fileTableModel.getItem(row);
    }

    void deleteItem(FileItem selectedItem) {
        
		// The item argument is not used; each call just queues one table refresh on the event
		// thread.
		SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    /**
     * Both checks must pass: the stored action type must be SUCCESS, and so must the type of the
     * result prepareDelete returns. Any other type at either step gives false. Reassigning the
     * parameter does not change the caller's reference.
     */
    boolean isDeletable(CompareResult result) {
        if (result.getActionType() == SyncAction.SUCCESS) {
            SyncEngine engine = view.getManager().getSyncManager();
            result = engine.prepareDelete(result);
            if (result.getActionType() == SyncAction.SUCCESS) {
                return true;
            }
        }
        return false;
    }

}
