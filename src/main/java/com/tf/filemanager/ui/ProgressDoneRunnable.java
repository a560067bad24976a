/*
 * Runs on the Swing event thread after a stopped foreground sync. It shows the issue count in the
 * view, switches the dialog host to message mode, activates it and makes the dialog visible. The
 * cast assumes the dialog host is a BusyModalDialog.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

class ProgressDoneRunnable implements Runnable {
	final int count;
	final SyncHandler owner;

	ProgressDoneRunnable(SyncHandler owner, int countIssue) {
		this.owner = owner;
		count = countIssue;
	}

	public void run() {
		SyncHandler.getView(owner).showProgress(count);

		SyncHandler.getView(owner).getDialogHost().setMode(DialogMode.MESSAGE);

		BusyModalDialog dialogHost = (BusyModalDialog) SyncHandler.getView(owner).getDialogHost();
		dialogHost.setActive(true);
		SyncHandler.getView(owner).setDialogVisibleLater(true);
	}
}
