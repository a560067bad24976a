/*
 * Handles the Yes button of the delete confirmation. It keeps syncing stopped, creates a
 * DeleteWorker and registers it with the view, builds the progress panel the worker reports to,
 * and then starts the worker thread.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.IconCache;
import com.tf.filemanager.ui.WideProgressPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmDeleteAction extends AbstractAction
{
    final DeleteAction controller;
    
    ConfirmDeleteAction(DeleteAction controller)
    {
        super();
        this.controller = controller;
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        // Both kinds of sync stay stopped for the whole delete; DeleteWorker restarts them in its
        // finally block.
        this.controller.view.getManager().stopAutoSync();
        this.controller.view.getManager().stopPeriodicSync();
        
        DeleteAction.setWorker(this.controller, new DeleteWorker(this.controller));
        this.controller.view.setTask(DeleteAction.getWorker(this.controller));
        this.controller.view.setSyncButtonEnabled(false);
        
        // The progress panel must exist before start(), because DeleteWorker.run reads
        // controller.progress at once and DeleteAction.cancelWorker writes to it.
        this.controller.progress = new WideProgressPanel();
        this.controller.progress.setIcon(IconCache.loadIcon("com/tf/filemanager/images/icon_trash.png", this.getClass().getClassLoader()));
        this.controller.progress.showMessage(FileManagerStrings.getString("SID_DELETE_FILE_PROGRESS"));
        // Cancel clicks on the progress panel go to CancelAction, which is given this action as
        // its owner.
        this.controller.progress.addCancelListener(new CancelAction(this));
        
        DeleteAction.getWorker(this.controller).start();
    }
    
    
}
