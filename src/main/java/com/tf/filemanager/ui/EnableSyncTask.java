package com.tf.filemanager.ui;

/**
 * Runnable that turns on the sync button of the view behind the given SyncRunnable when it is run.
 */
class EnableSyncTask implements Runnable {
    final SyncRunnable sync;

    EnableSyncTask(final SyncRunnable sync) {
        super();
        this.sync = sync;
    }

    public void run() {
        SyncRunnable.getView(this.sync).setSyncButtonEnabled(true);
    }
}
