/*
 * On any action event, calls the static DeleteWorker.signalDone for the worker given at
 * construction; the event itself is ignored.
 */
package com.tf.filemanager.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler for delete target.
 */
class ErrorOkListener implements ActionListener {
    final DeleteWorker owner;

    ErrorOkListener(DeleteWorker owner){
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        DeleteWorker.signalDone(owner);
    }
}
