/*
 * Re-selects a recorded set of model rows in the file table, but only if the folder tree still has
 * the same node selected. The node and rows are captured when the task is built. The check happens
 * when the task runs, so a later change of folder makes it do nothing. The whole body synchronizes
 * on the table object.
 */
package com.tf.filemanager.ui;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.tf.filemanager.ui.model.EntryTableModel;

class SelectRowsTask implements Runnable {

	DefaultMutableTreeNode node;
	int rows[];
	final FolderTreeBuilder owner;

	public SelectRowsTask(FolderTreeBuilder owner, DefaultMutableTreeNode node, int[] rows) {
		this.owner = owner;
		this.node = node;
		this.rows = rows;
	}
	
	public void run() {
		JTable table = owner.view.getFileTable();
		// Model and tree-selection reads and the row selection run as one block under the table's
		// lock.
		synchronized (table) {
			EntryTableModel tableModel = (EntryTableModel) table.getModel();
			DefaultTableModel cacheModel = (DefaultTableModel) tableModel.getTableModel();
			
			TreePath selPath = FolderTreeBuilder.accessTree(owner).getSelectionPath();
			if (selPath == null) {
				return;
			}
			
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selPath
					.getLastPathComponent();
			
			// Identity comparison: the rows belong to this exact node object, not to an equal one.
			if (selectedNode == node) {
				int rowCount = cacheModel.getRowCount();
				int length = rows.length;
				// The whole list is ignored when it is empty or longer than the model; for example
				// 3 rows against a 2-row model select nothing.
				if (length > 0 && length <= rowCount) {
					for (int i = 0; i < length; i++) {
						// Single indices past the end are skipped one by one.
						if (rows[i] >= rowCount) {
							continue;
						}
						// Stored indices are model indices, so each is converted to the view index
						// for the current sort order.
						int viewRowToSelect = tableModel.convertRowIndexToView(rows[i]);
						table.addRowSelectionInterval(viewRowToSelect, viewRowToSelect);
					}
				}
			}
		}
	}
}
