/*
 * Runnable that turns off the busy state of the dialog host belonging to the MoveWorker's view.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;

class ProgressDisableTask implements Runnable {
	final MoveWorker owner;

	ProgressDisableTask(MoveWorker owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		((BusyModalDialog) MoveWorker.getView(this.owner).getDialogHost()).setBusy(false);
	}
}
