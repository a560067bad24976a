package com.tf.filemanager.ui.abs;

import javax.swing.SwingUtilities;

class SyncCheckTask implements Runnable{

	final FileBrowserPanel owner;
	
	SyncCheckTask(FileBrowserPanel owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		SyncCheckRunnable runnable = new SyncCheckRunnable(this);
		
		SwingUtilities.invokeLater(runnable);
	}
}
