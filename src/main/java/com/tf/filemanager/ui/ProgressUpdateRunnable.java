/*
 * Prepares the owner's dialog for an overwrite: it resets the progress bar, sets progress mode
 * with the bar as content, adds the owner's close listener, marks the dialog active and finally
 * makes it visible.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

/**
 * Shows the progress panel when an overwrite (upload or download of one item) starts.
 */
class ProgressUpdateRunnable implements Runnable {
    final SyncHandler owner;

    ProgressUpdateRunnable(SyncHandler owner) {
        this.owner = owner;
    }

    public void run() {
        // The reset comes first so the dialog never shows progress left from an earlier transfer.
        SyncHandler.getProgressBar(owner).reset();

        SyncHandler.getListenerHost(owner).setMode(DialogMode.PROGRESS);
        SyncHandler.getListenerHost(owner).setContent(SyncHandler.getProgressBar(owner));
        SyncHandler.getListenerHost(owner).addCloseListener(SyncHandler.getListener(owner));
        ((BusyModalDialog) SyncHandler.getListenerHost(owner)).setActive(true);

        SyncHandler.getView(owner).setDialogVisibleLater(true);
    }
}
