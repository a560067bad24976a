/*
 * Event-thread task that shows the cancelling message on the sync progress bar and disables its
 * cancel control, so cancel cannot be pressed again.
 */
package com.tf.filemanager.ui;

class ShowCancelingTask implements Runnable {
	final SyncCancelAction owner;

	ShowCancelingTask(SyncCancelAction owner) {
		this.owner = owner;
	}

	public void run() {
		SyncHandler.getProgressBar(owner.handler).showCancelingMessage();
		SyncHandler.getProgressBar(owner.handler).setCancelEnabled(false);
	}
}
