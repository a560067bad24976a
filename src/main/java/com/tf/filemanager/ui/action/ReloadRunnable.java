package com.tf.filemanager.ui.action;

/**
 * Runnable class to show confirm popup dialog.
 */
class ReloadRunnable implements Runnable {
    final DeleteAction2 owner;

    ReloadRunnable(DeleteAction2 owner){
        this.owner = owner;
    }
    
    public void run() {
        owner.showConfirm(owner.getTitle(owner.selectedItems), owner.getMessage(owner.selectedItems));
    }
}
