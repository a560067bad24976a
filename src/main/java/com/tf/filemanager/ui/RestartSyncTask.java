package com.tf.filemanager.ui;

class RestartSyncTask implements Runnable {
	final SyncCancelAction owner;

	RestartSyncTask(SyncCancelAction owner) {
		this.owner = owner;
	}

	public void run() {
		SyncHandler.getProgressBar(owner.handler).showCancelingMessage();
		SyncHandler.getProgressBar(owner.handler).setCancelEnabled(false);
	}
}
