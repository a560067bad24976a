package com.tf.filemanager.ui;

class RefreshTableTask implements Runnable {
  final SyncCompleteListener owner;

  RefreshTableTask(SyncCompleteListener listener) {
    this.owner = listener;
  }

  public void run() {
    SyncHandler.getView(this.owner.owner).getDialogHost().removeModalCloseListener(this.owner);
  }
}
