/*
 * On each tree selection, loads the entries of the selected node into one table: issue nodes go to
 * the result table and all other node types to the file table. An open editor of that table is
 * removed first; the view then shows the matching table and hides the sync bar.
 */
package com.tf.filemanager.ui;

import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.EntryNode;
import com.tf.filemanager.ui.model.EntryTableModel;
import com.tf.filemanager.ui.model.NodeType;
import com.tf.filemanager.ui.model.VectorTableModel;

/**
 * Shows the rows of the node selected in the folder tree: the files of a folder in the cache table, the issues of
 * the issues node in the result table.
 */
public class IssueTreeSelectionListener implements TreeSelectionListener {

    private FileBrowserPanel view;

    public IssueTreeSelectionListener(FileBrowserPanel view) {
        this.view = view;
    }

    public void valueChanged(TreeSelectionEvent e) {
        // Null when the selection was cleared; nothing changes then.
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        // Nodes without an EntryNode user object leave the tables as they are.
        if (!(userObject instanceof EntryNode)) {
            return;
        }
        EntryNode node = (EntryNode) userObject;
        boolean isCacheMode = node.getType() != NodeType.ISSUE;

        JTable table = isCacheMode ? view.getFileTable() : view.getResultTable();
        // Removing the editor before the data is replaced keeps an open rename editor from staying
        // over a row of the new data.
        if (table.isEditing()) {
            table.removeEditor();
        }
        EntryTableModel model = (EntryTableModel) table.getModel();
        ((VectorTableModel) model.getTableModel()).setData(node.getEntries());

        view.showCacheView(isCacheMode);
        view.setSyncBarVisible(false);
    }

    /**
     * Returns the controller panel of the browser view rather than the view itself.
     */
    static FileManagerPanel getView(IssueTreeSelectionListener listener) {
        return listener.view.getController();
    }
}
