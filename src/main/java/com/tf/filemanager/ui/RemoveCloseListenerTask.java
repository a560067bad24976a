/*
 * Detaches the given sync-complete listener from the view's dialog host. The view is reached
 * through that listener's own SyncHandler owner.
 */
package com.tf.filemanager.ui;

class RemoveCloseListenerTask implements Runnable {
  final SyncCompleteListener owner;

  RemoveCloseListenerTask(SyncCompleteListener listener) {
    this.owner = listener;
  }

  public void run() {
    SyncHandler.getView(this.owner.owner).getDialogHost().removeModalCloseListener(this.owner);
  }
}
