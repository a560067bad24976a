package com.tf.filemanager.ui;

/**
 * Runnable that asks the view behind the given SyncRunnable to show its storage over-use notice.
 */
class ShowStorageOverUseTask implements Runnable {
    final SyncRunnable sync;

    ShowStorageOverUseTask(final SyncRunnable sync) {
        super();
        this.sync = sync;
    }

    public void run() {
        SyncRunnable.getView(this.sync).showStorageOverUse();
    }
}
