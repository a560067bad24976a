/*
 * Runnable that puts a yes/no prompt into the panel's dialog host. It sets the host to plain mode,
 * makes the YesNoModal its action listener, marks it busy and shows the modal's content. The host
 * must be a BusyModalDialog, or the cast fails.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.ui.abs.FileManagerPanel;

/**
 * 
 * Shows the yes/no content in the dialog.
 * 
 */
class DialogUpdateRunnable implements Runnable {

	final YesNoModal handler;
	final FileManagerPanel panel;

	DialogUpdateRunnable(YesNoModal yesNoModal, FileManagerPanel panel) {
		this.handler = yesNoModal;
		this.panel = panel;
	}

	public void run() {
		DialogMode dialog = panel.getDialogHost();
		dialog.setMode(DialogMode.PLAIN);
		dialog.setActionListener(handler);
		((BusyModalDialog) panel.getDialogHost()).setBusy(true);
		dialog.setContent(handler.content);
	}
}
