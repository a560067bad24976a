/*
 * Runnable that builds an error panel from the message, an error icon and an OK button whose
 * ReloadActionListener receives this runnable, and stores that panel on the MoveWorker. It then
 * sets up the worker view's dialog host: title, plain mode, the worker's progress and action
 * listeners, the stored panel as content and the busy state. Finally, it asks for the dialog to be
 * shown later.
 */
package com.tf.filemanager.ui;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

/**
 *
 * Shows the move error message in the dialog.
 *
 */
class MoveErrorRunnable implements Runnable {
	final String message;
	final MoveWorker owner;
	
	MoveErrorRunnable(MoveWorker owner, String message) {
		this.owner = owner;
		this.message = message;
	}
	
	public void run() {
		String title = FileManagerStrings
				.getString("SID_MOVE_ERROR_TITLE");
		Icon icon = IconCache.loadIcon(
				"com/tf/filemanager/images/icon_error.png", getClass().getClassLoader());
		JButton okButton = new JButton(FileManagerStrings
				.getString("SID_OK"));
		ActionListener reload = new ReloadActionListener(this);
		okButton.addActionListener(reload);

		WideMessagePanel panel = new WideMessagePanel(message, icon, okButton);
		// Stored on the worker first, because the content set below is read back from the worker.
		MoveWorker.setErrorPanel(owner, panel);

		MoveWorker.getView(owner).getDialogHost().setTitle(title);

		MoveWorker.getView(owner).getDialogHost().setMode(DialogMode.PLAIN);
		MoveWorker.getView(owner).getDialogHost().setProgressListener(MoveWorker.getProgressListener(owner));
		MoveWorker.getView(owner).getDialogHost().setActionListener(MoveWorker.getRemoveListener(owner));
		MoveWorker.getView(owner).getDialogHost().setContent(MoveWorker.getErrorPanel(owner));

		((BusyModalDialog)MoveWorker.getView(owner).getDialogHost()).setBusy(true);

		// Showing is requested last, so the dialog appears with its title, listeners and content
		// already set.
		MoveWorker.getView(owner).setDialogVisibleLater(true);
	}
}
