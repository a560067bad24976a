/*
 * Background task that renames the item being edited in a table cell through the sync manager and
 * reports the outcome when it finishes. doInBackground reads the edited item and new name from the
 * owning editor. For a folder, it also collects the compare results of the entries found under the
 * matching tree node. done() hands a success to the editor's reload and turns every other status
 * into an error message. Except after cancellation, a result that is not a success reselects the
 * edited row and restarts periodic sync, automatic sync and the sync button.
 */
package com.tf.filemanager.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;

import javax.swing.tree.DefaultMutableTreeNode;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.BackgroundTask;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.RenameIssueBase;
import com.tf.filemanager.sync.result.RenameStatus;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FolderItem;

class RenameWorker extends BackgroundTask {
    
    /**
     * Editor that supplies the edited item, the new name, the view, the progress panel and the
     * row.
     */
    final CacheTableCellEditor owner;


    RenameWorker(CacheTableCellEditor editor) {
        super();
        this.owner = editor;
    }

    
    /**
     *  Collects required information and performs the rename operation.
     */
    protected Object doInBackground() throws Exception {
        //Get old name
        CompareResult path = CacheTableCellEditor.getFileItem(owner).getCompareResult();
        String newName = (String) owner.getCellEditorValue();
        boolean isDirectory = CacheTableCellEditor.getFileItem(owner).isDirectory();
        
        // The server real path is preferred; a null or empty one falls back to the server file
        // info's real path.
        String name = path.getServerRealPath();
        if(name == null || name.equals("")) {
        	name = path.getServerFileInfo().getRealPath();
        }
        String oldName = FileManagerUtil.getFolderNameFromPath(name, isDirectory);

        List childFileList = new ArrayList();
        // The folder's tree node is looked up by its old name. Only a node holding a FolderItem
        // contributes entries, each cast to FileItem.
        if (CacheTableCellEditor.getFileItem(owner).isDirectory()) {
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)CacheTableCellEditor.getView(owner).getContentView().getFolderTree().getModel().getRoot();
            FolderTreeBuilder manager = CacheTableCellEditor.getView(owner).getContentView().getFolderTreePanel();
            DefaultMutableTreeNode node = manager.findNode(rootNode, oldName);
            
            if(node.getUserObject() instanceof FolderItem) {
            	FolderItem folder = (FolderItem)node.getUserObject();
            	Vector fileItems = folder.getEntries();
            	
            	for(int i=0; i<fileItems.size(); i++) {
            		FileItem item = (FileItem) fileItems.get(i);
            		childFileList.add(item.getCompareResult());
            	}
            }
        }

        // The result is returned untyped; done() casts it to RenameIssueBase.
        Object ri = CacheTableCellEditor.getView(owner).getManager().getSyncManager().rename(path, newName, childFileList);

        // Show 100% when processing is done.
        CacheTableCellEditor.getProgressPanel(owner).setProgressValue(100);
        return ri;
    }

    
    /**
     * Runs after doInBackground finishes. A cancelled task only hides the dialog and returns,
     * skipping the restore block at the end.
     */
    protected void done() {
        // Set only on success, because reloadAfterRename then takes over and the restore block
        // must not run.
        boolean removed = false;
        if (isCancelled()) {
            CacheTableCellEditor.getView(owner).setDialogVisibleLater(false);
            return;
        }
        // The old name is escaped so "$" or "\" in it stays literal in replaceAll.
        String errorMessage = FileManagerStrings.getString("SID_RENAME_FILE_ERROR").replaceAll("%FILENAME%", Matcher.quoteReplacement(CacheTableCellEditor.getOldName(owner)));
        try {
            // get() rethrows a failure inside doInBackground as ExecutionException.
            RenameIssueBase issue = (RenameIssueBase) get();
            RenameStatus status = issue.getStatus();

            // Some statuses show a numeric display code, others a localized explanation, and ERROR
            // shows both. Any unmatched status gets the generic unknown-error text.
            if (status == RenameStatus.SUCCESS) {
                removed = true;
                owner.reloadAfterRename(issue, new InvokeLaterTask(this));
            } else if (status == RenameStatus.CANCEL) {
                CacheTableCellEditor.showMessageFor(owner, errorMessage + "\n" + "error code : " + DisplayCodes.CANCEL_CODE);
            } else if (status == RenameStatus.COULD_NOT_FIND_FROMFILE) {
                CacheTableCellEditor.showMessageFor(owner, errorMessage + "\n" + "error code : " + DisplayCodes.FROM_FILE_NOT_FOUND_CODE);
            } else if (status == RenameStatus.ERROR) {
                errorMessage += "\n" + FileManagerStrings.getString("MSG_SYNC_UNKNOWN") + " (" + DisplayCodes.ERROR_CODE + ")";
                CacheTableCellEditor.showMessageFor(owner, errorMessage);
            } else if (status == RenameStatus.FAILD) {
                CacheTableCellEditor.showMessageFor(owner, errorMessage + "\n" + "error code : " + DisplayCodes.FAILED_CODE);
            } else if (status == RenameStatus.INVALID_FILE_NAME) {
                String msg = FileManagerStrings.getString("MSG_CR_INVALIDNAME_ERROR");
                msg = errorMessage + "\n" + msg;
                CacheTableCellEditor.showMessageFor(owner, msg);
            } else if (status == RenameStatus.LOCAL_CANT_UPDATE_INFO_FILE) {
                errorMessage += "\n" + FileManagerStrings.getString("MSG_CANNOT_UPDATE_LOCAL_INFO_FILE");
                CacheTableCellEditor.showMessageFor(owner, errorMessage);
            } else if (status == RenameStatus.LOCAL_FILE_LOCKED || status == RenameStatus.SERVER_FILE_LOCKED) {
                errorMessage += "\n" + FileManagerStrings.getString("MSG_USE_WARNING");
                CacheTableCellEditor.showMessageFor(owner, errorMessage);
            } else if (status == RenameStatus.ALREADY_EXISTS_FILENAME) {
                String msg;
                // The wording differs for folders and files so the user is told which kind of name
                // is taken.
                if (CacheTableCellEditor.getFileItem(owner).isDirectory()) {// folder
                    msg = FileManagerStrings.getString("MSG_FOLDER_EXISTS_WARNING") + "\n" + FileManagerStrings.getString("MSG_NAME_FOLDER_WARNING");
                } else {
                    msg = FileManagerStrings.getString("MSG_FILE_EXISTS_WARNING") + "\n" + FileManagerStrings.getString("MSG_NAME_FILE_WARNING");
                }
                errorMessage += "\n" + msg;
                CacheTableCellEditor.showMessageFor(owner, errorMessage);
            } else if (status == RenameStatus.EXCEED_FILENAME_LENGTH) {
                String msg = FileManagerStrings.getString("MSG_CREATE_FOLDER_FILENAME_LENGTH_ERROR") + "\n" + FileManagerStrings.getString("MSG_PLZ_TRY_AGAIN");
                errorMessage += "\n" + msg;
                CacheTableCellEditor.showMessageFor(owner, errorMessage);
            } else {
                CacheTableCellEditor.showMessageFor(owner, errorMessage + "\n" + FileManagerStrings.getString("MSG_SYNC_UNKNOWN"));
            }
        } catch (InterruptedException e) {
            DebugLog.error(DebugCategory.COMMON, "RenameWorker.done", e);
        } catch (ExecutionException e) {
            DebugLog.error(DebugCategory.COMMON, "RenameWorker.done", e);
            CacheTableCellEditor.showMessageFor(owner, errorMessage + "\n" + FileManagerStrings.getString("MSG_SYNC_UNKNOWN"));
        }
        // Every non-success path that reaches here reselects the edited row and restarts sync and
        // the sync button, which were stopped for the edit.
        if (!removed) {
            CacheTableCellEditor.setCancelled(owner, false);
            CacheTableCellEditor.getTable(owner).getSelectionModel().setSelectionInterval(CacheTableCellEditor.getEditRow(owner), CacheTableCellEditor.getEditRow(owner));
            CacheTableCellEditor.getView(owner).getManager().startPeriodicSync();
            CacheTableCellEditor.getView(owner).getManager().resumeAutoSync();
            CacheTableCellEditor.getView(owner).setSyncButtonEnabled(true);
        }
    }
}
