/*
 * Shows the owning DeleteAction's confirmation dialog. The title and message are computed from
 * selectedItems when this runs, not when it is queued.
 */
package com.tf.filemanager.ui.action;

/**
 * Runnable class to show confirm popup dialog.
 */
class ShowConfirmRunnable implements Runnable {
    final DeleteAction owner;

    ShowConfirmRunnable(DeleteAction owner){
        this.owner = owner;
    }
    
    public void run() {
        owner.showConfirm(owner.getTitle(owner.selectedItems), owner.getMessage(owner.selectedItems));
    }
}
