package com.tf.filemanager.ui;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ErrorHolderBase;
import com.tf.filemanager.sync.result.PlainCompareHolder;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.EntryTableModel;
import com.tf.filemanager.ui.model.IssueInfo;

public class SyncTableUtils {

    /**
     * populate the tree model with an issue for every error holder
     * 
     * @param fragment the source fragment
     * @param builder the destination tree model
     * @param results list of compare holders
     */
    public static void populateModel(FileManager fragment, 
            FolderTreeBuilder builder, List results) {
        // Clears existing issues first, so each call replaces the issue list rather than adding to
        // it.
        builder.clearIssues();
        for (Iterator iter = results.iterator(); iter.hasNext();) {
            CompareResultHolder holder = (CompareResultHolder) iter.next();
            // Only error holders become issues; other holders are skipped.
            if (holder instanceof ErrorHolderBase) {
                IssueInfo info = new IssueInfo();
                info.setHolder(holder);
                SyncItem local = holder.getCompareResult().getLocalFileInfo();
                SyncItem remote = holder.getCompareResult().getServerFileInfo();
                boolean isFolder = false;
                boolean assigned = false;
                // if local exists, use local
                if (local != null) {
                    isFolder = local.isDirectory();
                    assigned = true;
                }
                // otherwise use remote if it exists
                if (!assigned && remote != null) {
                    isFolder = remote.isDirectory();
                    assigned = true;
                }
                // otherwise check the local cache path
                if (!assigned) {
                    String localPath = holder.getCompareResult().getLocalCachePath();
                    if (localPath != null) {
                        isFolder = new File(localPath).isDirectory();
                    }
                }
                info.setDirectory(isFolder);
                
                //add to tree model
                builder.addIssue(info);
            }
        }
    }
    
    /**
     * remove deleted rows
     * 
     */
    public static void removeDeletedRows(FileManagerPanel fragment, FolderTreeBuilder treeModel, List results) {
        // Removes at most one row: the selected issue row, once any PlainCompareHolder is present.
        // The count, tree node and sync bar are updated even when nothing was removed.
        EntryTableModel entryModel = (EntryTableModel) 
                fragment.getContentView().getResultTable().getModel();
        DefaultTableModel model = (DefaultTableModel) entryModel.getTableModel();
        int row = fragment.getSelectedIssueRow();
       
        for (Iterator iter = results.iterator(); iter.hasNext();) {
            CompareResultHolder holder = (CompareResultHolder) iter.next();
            
            if (holder instanceof PlainCompareHolder) {
                // Removes the selected row, whichever holder matched. The break keeps it to a
                // single removal.
                entryModel.removeRow(row);
                break;
            }
        }
        model.fireTableDataChanged();
        // show conflict count
        fragment.getContentView().showSyncConflictCount(model.getRowCount());
        treeModel.notifyNodeChanged(treeModel.issuesNode);
        
        //if row count is 0, select root folder tree
        if (model.getRowCount() == 0) {
            // An empty issue table moves the selection to the root folder.
            treeModel.selectRootNode();
        }
        //hide the sync status bar
        fragment.getContentView().setSyncBarVisible(false);
    }
}
