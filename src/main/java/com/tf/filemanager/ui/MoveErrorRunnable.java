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
		owner.setProgressHandler(panel);

		owner.getView().getDialogHost().setTitle(title);

		owner.getView().getDialogHost().setMode(DialogMode.PLAIN);
		owner.getView().getDialogHost().setProgressListener(owner.getProgressListener());
		owner.getView().getDialogHost().setActionListener(owner.getRemoveListener());
		owner.getView().getDialogHost().setContent(owner.getProgressHandler());

		((BusyModalDialog)owner.getView().getDialogHost()).setBusy(true);

		owner.getView().hideDialogLater(true);
	}
}
