package com.tf.filemanager.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler for delete target.
 */
class ActionHandler implements ActionListener {
    final DeleteWorker owner;

    ActionHandler(DeleteWorker owner){
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        DeleteWorker.signalDone(owner);
    }
}
