/*
 * Shows a create-folder error in the view's dialog host, using a localized title and the message
 * that CreateFolderWorker built. It then switches the host to message mode with its buttons
 * visible and makes the dialog visible.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.ui.FileManagerStrings;

/**
 * Runnable for showing error message when failure of creating folder.
 */
class ShowErrorRunnable implements Runnable {
    final CreateFolderWorker owner;

    final String message;
    
	ShowErrorRunnable(CreateFolderWorker owner, String message){
        this.owner = owner;
        this.message = message;
    }
    
    public void run() {
    	 String m = FileManagerStrings.getString("SID_CREATE_ERROR_TITLE");
         // The view is reached through the worker's NewFolderAction owner.
         owner.owner.getView().showMessageWithIcon(m, this.message);
         
         // The cast on the next line requires the dialog host to be a BusyModalDialog.
         owner.owner.getView().getDialogHost().setMode(DialogMode.MESSAGE);
         ((BusyModalDialog)owner.owner.getView().getDialogHost()).setButtonsVisible(true); 
         owner.owner.getView().setDialogVisibleLater(true);     	
    }
}
