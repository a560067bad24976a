package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

/**
 * Runnable that tells the user there is nothing to sync and then refreshes the folder table. It
 * shows the message first and then puts the dialog host back into default mode. It marks the
 * host's busy dialog as finished before making the dialog visible.
 */
class NothingToSyncTask implements Runnable {
    final SyncRunnable sync;

    NothingToSyncTask(final SyncRunnable sync) {
        super();
        this.sync = sync;
    }

    public void run() {
        SyncRunnable.getView(this.sync).showMessage(FileManagerStrings.getString("MSG_SYNC_NOTHING"));
        SyncRunnable.getView(this.sync).getDialogHost().setMode(DialogMode.DEFAULT_MODE);
        ((BusyModalDialog)SyncRunnable.getView(this.sync).getDialogHost()).setFinished(true);
        SyncRunnable.getView(this.sync).setDialogVisibleLater(true);
        SyncRunnable.getView(this.sync).getContentView().getFolderTreePanel().refreshTable();
    }
}
