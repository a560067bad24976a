/*
 * Event-thread task that shows a titled message with an icon in the rename editor's host view. It
 * then switches the host's dialog to message mode, activates it and makes it visible. The cast
 * assumes the dialog host is a BusyModalDialog.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

class RenameStatusTask implements Runnable {
	
	final RenameCellEditor owner;
	final String title;
	final String message;

	RenameStatusTask(RenameCellEditor owner, String title, String message) {
		this.owner = owner;
		this.title = title;
		this.message = message;
	}

	public void run() {
		RenameCellEditor.getHost(owner).showMessageWithIcon(title, message);
		RenameCellEditor.getHost(owner).getDialogHost().setMode(DialogMode.MESSAGE);
		
		BusyModalDialog dialogHost = (BusyModalDialog) RenameCellEditor.getHost(owner).getDialogHost();
		dialogHost.setActive(true);
		RenameCellEditor.getHost(owner).setDialogVisibleLater(true);
	}
}
