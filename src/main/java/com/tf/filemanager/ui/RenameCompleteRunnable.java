/*
 * Completion callback handed to reloadAfterRename. It queues a ResetFlagRunnable on the event
 * thread, which hides the host's dialog.
 */
package com.tf.filemanager.ui;

import javax.swing.SwingUtilities;

class RenameCompleteRunnable implements Runnable {
	final RenameFolderWorker owner;

	RenameCompleteRunnable(RenameFolderWorker owner) {
		this.owner = owner;
	}
	
	public void run() {
		SwingUtilities.invokeLater(new ResetFlagRunnable(this));
	}
}
