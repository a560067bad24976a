/*
 * Handles No on the delete confirmation: it restarts the auto and periodic sync that
 * DeleteAction.actionPerformed stopped and hides the dialog, leaving the items undeleted.
 */
package com.tf.filemanager.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction
{
    final DeleteAction controller;
    
    ResetAction(DeleteAction controller)
    {
        super();
        this.controller = controller;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        this.controller.view.getManager().resumeAutoSync();
        this.controller.view.getManager().startPeriodicSync();
        this.controller.view.setDialogVisibleLater(false);
    }
}
