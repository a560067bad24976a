package com.tf.filemanager.ui;

/**
 * Runnable that turns off the sync button of the view behind the given SyncRunnable when it is
 * run.
 */
class DisableSyncTask implements Runnable {
    final SyncRunnable sync;

    DisableSyncTask(final SyncRunnable sync) {
        super();
        this.sync = sync;
    }

    public void run() {
        SyncRunnable.getView(this.sync).setSyncButtonEnabled(false);
    }
}
