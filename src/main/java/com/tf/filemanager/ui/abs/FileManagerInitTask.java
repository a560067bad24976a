/*
 * Runnable that attaches the owner's sync manager to its panel and turns edit mode on. It then
 * restarts sync and starts periodic sync, in that order.
 */
package com.tf.filemanager.ui.abs;

class FileManagerInitTask implements Runnable {
	
	final FileManager owner;
	
	FileManagerInitTask(FileManager owner) {
		this.owner = owner;
	}
	
	public void run() {
		FileManager.getPanelOf(owner).attachSyncManager(owner.syncManager);
		FileManager.getPanelOf(owner).setEditMode(true);
		owner.restartSync();
		owner.startPeriodicSync();
	}
}
