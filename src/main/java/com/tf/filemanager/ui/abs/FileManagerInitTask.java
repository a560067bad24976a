package com.tf.filemanager.ui.abs;

class FileManagerInitTask implements Runnable {
	
	final FileManager owner;
	
	FileManagerInitTask(FileManager owner) {
		this.owner = owner;
	}
	
	public void run() {
		FileManager.panelOf(owner).attachSyncManager(owner.syncManager);
		FileManager.panelOf(owner).setEditMode(true);
		owner.restartSync();
		owner.startForegroundSync();
	}
}
