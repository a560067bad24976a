/*
 * Runnable that resets the owner view's sync conflict count display to zero.
 */
package com.tf.filemanager.ui;

/*default*/ class ClearViewTask implements Runnable {
	final FolderTreeBuilder owner;

	/*default*/ ClearViewTask(FolderTreeBuilder folderTreeBuilder) {
		super();
		this.owner = folderTreeBuilder;
	}

	public void run() {
		owner.view.showSyncConflictCount(0);
	}
}
