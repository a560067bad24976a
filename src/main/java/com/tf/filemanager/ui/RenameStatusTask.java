package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

class RenameStatusTask implements Runnable {
	
	final RenameCellEditor owner;
	final String folderName;
	final String newName;

	RenameStatusTask(RenameCellEditor owner, String folderName, String newName) {
		this.owner = owner;
		this.folderName = folderName;
		this.newName = newName;
	}

	public void run() {
		RenameCellEditor.getHost(owner).showMessageWithIcon(folderName, newName);
		RenameCellEditor.getHost(owner).getDialogHost().setMode(DialogMode.MESSAGE);
		
		BusyModalDialog dialogHost = (BusyModalDialog) RenameCellEditor.getHost(owner).getDialogHost();
		dialogHost.setActive(true);
		RenameCellEditor.getHost(owner).setDialogVisibleLater(true);
	}
}
