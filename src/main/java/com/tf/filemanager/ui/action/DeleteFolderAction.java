/*
 * Deletes the folder selected in the folder tree through the DeleteAction base. getTargets stores
 * the selected node's FolderItem in folderNode and returns its FileItem. getMessage and
 * isDeletable both read folderNode, so they depend on getTargets having run first. A folder is
 * deletable only when every entry's compare result has action type SUCCESS, both as stored and
 * after prepareDelete. deleteItem queues a FolderDeleteRefreshRunnable on the event thread.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FolderTreeBuilder;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Delete a folder action.
 */
public class DeleteFolderAction extends DeleteAction {
    /**
     * Set only by getTargets and null until then. Returning early for a top-level node leaves the
     * previous value in place.
     */
    private FolderItem folderNode;

    /*
     * Constructor
     */
    public DeleteFolderAction(FileManagerPanel view) {
        super(view);
    }

    String getIconPath() {
        return null;
    }

    String getName() {
        return FileManagerStrings.getString("SID_DELETE");
    }

    String getNotLoggedInMessage() {
        return FileManagerStrings.getString("MSG_FOLDERACTION_WARNING")
                + "\n"
                + FileManagerStrings.getString("MSG_LOGIN_WARNING");
    }

    String getMessage(List targets) {
        String msg = null;
        // An empty target list produces a null message.
        if (targets.size() > 0) {
            String folderName = Matcher.quoteReplacement(folderNode
                    .toString());
            String deleteMsg = FileManagerStrings
                    .getString("SID_DELETE_FOLDER_ASK");
            deleteMsg = deleteMsg.replaceAll("%FOLDERNAME%", folderName);
            String modeStr = "";
            if (ModeConfig.getMode() == 1) {
                modeStr = FileManagerStrings.getString("MSG_CAN_RESTORE");
            } else {
                modeStr = FileManagerStrings.getString("MSG_CANNOT_RESTORE");
            }
            
            msg = deleteMsg + '\n' + modeStr;
        }
        return msg;
    }

    String getTitle(List targets) { 
        return FileManagerStrings.getString("SID_DELETE_FOLDER_TITLE");
    }

    List getTargets(ActionEvent e) {
        List list = new ArrayList();
        // Only tree and menu-item sources are handled; any other source yields an empty list. A
        // tree selection path must exist, because getSelectionPath() is dereferenced directly.
        if ((e.getSource() instanceof JTree) || (e.getSource() instanceof JMenuItem)) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)view
                    .getContentView().getFolderTree().getSelectionPath()
                    .getLastPathComponent();
            FolderTreeBuilder folderTreeBuilder = view.getContentView().getFolderTreePanel();

            // The folders and issues nodes are fixed parents, not user folders, so selecting
            // either gives no targets.
            if (node == folderTreeBuilder.foldersNode
                    || node == folderTreeBuilder.issuesNode) {
                return list;
            }

            this.folderNode = (FolderItem)node.getUserObject();
            list.add(folderNode.getFileItem());
        }
        return list;
    }

    void deleteItem(FileItem folderItem) {
        SwingUtilities.invokeLater(new FolderDeleteRefreshRunnable(this));
    }

    /**
     * The passed result is ignored and overwritten by each entry's own result. Example: entries
     * [A: SUCCESS, B: another type] stop at B and return false. An empty folder has no entries, so
     * it returns true.
     */
    boolean isDeletable(CompareResult result) {
        SyncEngine engine = view.getManager().getSyncManager();

        boolean deletable = true;

        Vector list = folderNode.getEntries();
        for (int i = 0; i < list.size(); i++) {
            result = ((FileItem)list.get(i)).getCompareResult();

            if (result.getActionType() != SyncAction.SUCCESS) {
                deletable = false;
                break;
            }

            result = engine.prepareDelete(result);

            if (result.getActionType() != SyncAction.SUCCESS) {
                deletable = false;
                break;
            }
        }

        return deletable;
    }
}
