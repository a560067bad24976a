/*
 * Shows the login warning that DropTargetHandler.moveFiles queues through invokeLater. It sets the
 * message, switches the dialog host to error mode and error state, and then asks the controller to
 * show the dialog.
 */
package com.tf.filemanager.ui.dnd;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

class WarningRunnable implements Runnable{
    final String title;
    final String text;
	final DropTargetHandler handler;
	
	WarningRunnable(DropTargetHandler handler, String title, String text) {
		this.handler = handler;
		this.title = title;
		this.text = text;
	}

	public void run() {
		DropTargetHandler.getView(handler).getController().showErrorMessage(title, text);
		DropTargetHandler.getView(handler).getController().getDialogHost().setMode(DialogMode.ERROR);
		((BusyModalDialog)DropTargetHandler.getView(handler).getController().getDialogHost()).setErrorState(true);
		// Visibility is requested last, after the message and mode have been set.
		DropTargetHandler.getView(handler).getController().setDialogVisibleLater(true);
	}
}
