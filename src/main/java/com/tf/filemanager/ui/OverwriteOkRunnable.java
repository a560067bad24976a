package com.tf.filemanager.ui;

/**
 * Closes the progress dialog when an overwrite ended well.
 */
class OverwriteOkRunnable implements Runnable {
    final SyncHandler owner;

    OverwriteOkRunnable(SyncHandler owner) {
        this.owner = owner;
    }

    public void run() {
        // Only hides the dialog; it does not reload the view.
        SyncHandler.getView(owner).setDialogVisibleLater(false);
    }
}
