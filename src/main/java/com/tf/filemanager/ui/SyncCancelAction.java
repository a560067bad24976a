package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Cancel button of the sync progress panel: shows the canceling state and stops the running sync.
 */
class SyncCancelAction extends AbstractAction {
    final SyncHandler handler;

    SyncCancelAction(SyncHandler handler) {
        this.handler = handler;
    }

    /**
     * The canceling message is queued for the event thread, so stopSyncing always runs before that
     * message appears.
     */
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new ShowCancelingTask(this));
        SyncHandler.getView(handler).stopSyncing();
    }
}
