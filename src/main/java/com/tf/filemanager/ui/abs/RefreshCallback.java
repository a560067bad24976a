/*
 * Runnable that posts a ShowDialogTask to the event dispatch thread, so the dialog is shown there
 * whatever thread runs this.
 */
package com.tf.filemanager.ui.abs;

import javax.swing.SwingUtilities;

class RefreshCallback implements Runnable {
		
	
	final FileBrowserPanel owner;

	RefreshCallback(FileBrowserPanel owner) {
		this.owner = owner;
	}
	
	public void run() {
		Runnable runnable = new ShowDialogTask(this);

		SwingUtilities.invokeLater(runnable);
	}
}
