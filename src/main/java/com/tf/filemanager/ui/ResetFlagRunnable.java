/*
 * Hides the dialog of the rename editor's host, reached through the RenameCompleteRunnable's
 * worker and that worker's editor.
 */
package com.tf.filemanager.ui;

class ResetFlagRunnable implements Runnable {
	final RenameCompleteRunnable owner;

	ResetFlagRunnable(RenameCompleteRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		RenameCellEditor.getHost(owner.owner.owner).setDialogVisibleLater(false);
	}
}
