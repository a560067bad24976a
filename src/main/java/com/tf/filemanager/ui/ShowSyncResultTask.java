package com.tf.filemanager.ui;

/**
 * Shows the result of a finished foreground sync (number of failed items).
 */
class ShowSyncResultTask implements Runnable {
    final SyncHandler owner;
    final int count;

    ShowSyncResultTask(SyncHandler owner, int countError) {
        this.owner = owner;
        this.count = countError;
    }

    /**
     * Passes the failed item count unchanged; zero goes to the view like any other count.
     */
    public void run() {
        SyncHandler.getView(owner).showSyncResult(count);
    }
}
