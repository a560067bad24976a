package com.tf.filemanager.ui;

class SyncRefreshTask implements Runnable {
    final SyncRunnable sync;

    SyncRefreshTask(final SyncRunnable sync) {
        super();
        this.sync = sync;
    }

    public void run() {
        SyncRunnable.getView(this.sync).showStorageOverUse();
    }
}
