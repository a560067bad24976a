/*
 * Deletes the local file at the stored path for the selected conflict. When that succeeds, it
 * removes the conflict from the result table, updates the conflict count and the sync config, and
 * removes the matching entry from its folder node in the tree. Success and failure messages are
 * posted to the event thread through DeleteOkRunnable and DeleteFailedRunnable.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FileManagerUtil;
import com.tf.filemanager.ui.FolderTreeBuilder;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.filemanager.ui.model.IssueInfo;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Remove local cache action 
 */
public class RemoveLocalAction extends FileManagerAction
{
    private FileManagerPanel view;
    /**
     * Path of the local file to remove, fixed at construction.
     */
    private String path;
    
    public RemoveLocalAction(FileManagerPanel view, String path)
    {
        this.view = view;
        this.path = path;
    }

    @Override
    String getIconPath()
    {
        return null;
    }
    
    @Override
    String getName()
    {
        return FileManagerStrings.getString("SID_REMOVE_LOCAL_BTN");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        File localFile = new File(this.path);
        boolean isDeleted = false;
        
        // A path that no longer exists leaves isDeleted false, so no message is shown and nothing
        // else changes.
        if(localFile.exists())
        {
            isDeleted = localFile.delete();
            
            if(isDeleted)
                SwingUtilities.invokeLater(new DeleteOkRunnable(this));
            else
                SwingUtilities.invokeLater(new DeleteFailedRunnable(this));
        }
        
        if(isDeleted)
        {
            JTable ctable = this.view.getContentView().getResultTable();
            FileTableModel cModel = (FileTableModel) ctable.getModel();
            // The selected row is read again at this point, so it must still be the conflict that
            // the path belongs to.
            int selectedRow = ctable.getSelectedRow();
            IssueInfo selectedItem = (IssueInfo) cModel.getItem(selectedRow);
            
            //remove item
            cModel.removeRow(selectedRow);
            // When the last conflict is removed, the view switches back to the cache view.
            if(cModel.getRowCount() == 0)
            {
                this.view.getContentView().showCacheView(true); //change view
            }
            this.view.getContentView().setSyncBarVisible(false);
            this.view.getContentView().showSyncConflictCount(cModel.getRowCount());
            
            CompareResult item = selectedItem.getHolder().getCompareResult();
            // The sync config is updated, for the manager's session, with the local file info of
            // the removed conflict.
            this.view.getManager().getSyncConfig().updateItem(this.view.getManager().getSession(), item.getLocalFileInfo());
            String folder = FileManagerUtil.getFolderLocationFromLocalPath(this.view.getManager(), item.getLocalCachePath(), false);
            // Without a folder location the table has already changed, but the tree is left as it
            // is.
            if(folder == null)
            {
                return;
            }
            
            FolderTreeBuilder treeBuilder = this.view.getContentView().getFolderTreePanel();
            DefaultMutableTreeNode node = treeBuilder.findNode(treeBuilder.foldersNode, folder);
            FolderItem folderItem = (FolderItem) node.getUserObject();
            @SuppressWarnings("unchecked")
            Vector<FileItem> files = folderItem.getEntries();
            
            // Entries are matched by identity with the removed compare result, and only the first
            // match is removed.
            for(int i = 0 ; i < files.size() ; i++)
            {
                FileItem file = (FileItem) files.get(i);
                
                if(file.getCompareResult() == item)
                {
                    folderItem.removeFile(file);
                    break;
                }
            }
            
            //change view
            treeBuilder.notifyNodeChanged(node);
            // Both the folder node and the issues node are marked changed, then the selection on
            // the folder is refreshed.
            treeBuilder.notifyNodeChanged(treeBuilder.issuesNode);
            treeBuilder.refreshSelection(node, false);
        }
    }

    /**
     * Static accessor used by DeleteOkRunnable and DeleteFailedRunnable to reach the private view.
     */
    static FileManagerPanel getView(RemoveLocalAction action) {
        return action.view;
    }
}
