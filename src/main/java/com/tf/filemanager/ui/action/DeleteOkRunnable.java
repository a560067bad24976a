/*
 * Runs on the event thread after RemoveLocalAction has deleted the local file. It switches the
 * panel's dialog to message mode, shows the success text, and makes the dialog cancelable before
 * showing it.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.ui.FileManagerStrings;

class DeleteOkRunnable implements Runnable
{
    final RemoveLocalAction owner;
    
    DeleteOkRunnable(RemoveLocalAction owner)
    {
        this.owner = owner;
    }
    
    public void run()
    {
        RemoveLocalAction.getView(this.owner).getDialogHost().setDialogMode(DialogMode.MESSAGE);
        RemoveLocalAction.getView(this.owner).showMessage(FileManagerStrings.getString("MSG_DELETE_OK"));
        ((BusyModalDialog) RemoveLocalAction.getView(this.owner).getDialogHost()).setCancelable(true);
        RemoveLocalAction.getView(this.owner).setDialogVisibleLater(true);
    }
}
