/*
 * Runnable that shows index as the owner view's sync conflict count.
 */
package com.tf.filemanager.ui;

/*default*/ class ViewIndexTask implements Runnable {
	final int index;
	final FolderTreeBuilder owner;

	/*default*/ ViewIndexTask(FolderTreeBuilder folderTreeBuilder, int i) {
		super();
		this.owner = folderTreeBuilder;
		this.index = i;
	}

	public void run() {
		owner.view.showSyncConflictCount(index);
	}
}
