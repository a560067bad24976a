/*
 * Runnable that posts a QuotaCheckRunnable to the event dispatch thread, where the quota result
 * decides the dialog.
 */
package com.tf.filemanager.ui.abs;

import javax.swing.SwingUtilities;

class ReloadDoneCallback implements Runnable{

	final FileBrowserPanel owner;
	
	ReloadDoneCallback(FileBrowserPanel owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		QuotaCheckRunnable runnable = new QuotaCheckRunnable(this);
		
		SwingUtilities.invokeLater(runnable);
	}
}
