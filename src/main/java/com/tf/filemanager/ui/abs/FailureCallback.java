package com.tf.filemanager.ui.abs;

import javax.swing.SwingUtilities;

class FailureCallback implements Runnable{

	final FileBrowserPanel owner;
	
	FailureCallback(FileBrowserPanel owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		SyncCheckRunnable runnable = new SyncCheckRunnable(this);
		
		SwingUtilities.invokeLater(runnable);
	}
}
