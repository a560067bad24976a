package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the running move (the cancel button of its progress panel).
 */
class CancelMoveAction extends AbstractAction {
    final MoveWorker owner;

    CancelMoveAction(MoveWorker owner) {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Same cancel path as MoveCancelHandler, so the button and closing the dialog behave
        // alike.
        MoveWorker.cancelMoveFor(owner);
    }
}
