/*
 * Rebuilds the folder tree from a list of file items. It resets the tree, adds every item whose
 * compare result is not a REMOVE action, and restores the expansion state saved in map below node.
 * With refreshAll set, the issues node is selected only when login is enabled; otherwise the given
 * path is selected, or the previous selection is restored when path is null.
 */
package com.tf.filemanager.ui;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import com.tf.common.manager.ManagerRegistry;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.ui.model.FileItem;

/*default*/
class TreeLoadTask implements Runnable {
	final Vector files;
	final DefaultMutableTreeNode node;
	final Map map;
	final boolean refreshAll;
	final String path;
	final FolderTreeBuilder owner;

	/*default*/ TreeLoadTask(FolderTreeBuilder folderTreeBuilder, Vector v, DefaultMutableTreeNode node, Map map, boolean refreshAll, String path) {
		super();
		this.owner = folderTreeBuilder;
		this.files = v;
		this.node = node;
		this.map = map;
		this.refreshAll = refreshAll;
		this.path = path;
	}

	public void run() {
		FolderTreeBuilder.accessResetTree(this.owner);

		Iterator i = this.files.iterator();
		while (i.hasNext()) {
			FileItem fItem = (FileItem) i.next();

			// Items whose sync action is REMOVE are left out of the tree entirely.
			if (fItem.getCompareResult().getActionType() != SyncAction.REMOVE) {
				this.owner.addFile(fItem);
			}
		}
		FolderTreeBuilder.accessRestoreExpandedState(this.owner, FolderTreeBuilder.accessTree(this.owner), this.node, this.map);
		if (this.refreshAll) {
			if (ManagerRegistry.getInstance().getLoginConfig().isEnabled()) {
				this.owner.selectIssuesNode();
			}
		} else {
			if (this.path != null) {
				this.owner.selectPath(this.path);
			} else {
				FolderTreeBuilder.accessRestoreSelection(this.owner);
			}
		}

	}
}
