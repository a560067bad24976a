/*
 * Performs the same reset as ClearViewRunnable on the owner's dialog host: an empty message,
 * content mode, and the controller's progress component as content.
 */
package com.tf.filemanager.ui.action;

/**
 * Runnable class to clear this view.
 */
class RestoreProgressRunnable implements Runnable {
    final DeleteWorker owner;

    RestoreProgressRunnable(DeleteWorker owner){
        this.owner = owner;
    }
    
    public void run() {
        owner.controller.view.getDialogHost().setMessage("");
        owner.controller.view.getDialogHost().setMode(com.tf.common.swing.DialogMode.CONTENT);
        owner.controller.view.getDialogHost().setContent(owner.controller.progress);
    }
}
