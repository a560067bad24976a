/*
 * Button action that stops a running deletion by passing the controller of its owning
 * ConfirmDeleteAction to DeleteAction.cancel.
 */
package com.tf.filemanager.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the running deletion worker.
 */
class CancelAction extends AbstractAction {

    final ConfirmDeleteAction owner;

    CancelAction(ConfirmDeleteAction deleteAction) {
        super();
        this.owner = deleteAction;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        DeleteAction.cancel(this.owner.controller);
    }
}
