/*
 * Reports a failed overwrite. It shows the localized message in the view, resets the dialog host
 * to no mode, re-enables its close control and makes the dialog visible. The host must be a
 * BusyModalDialog or the cast throws ClassCastException.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

class OverwriteFailedTask implements Runnable {
  final SyncHandler owner;

  OverwriteFailedTask(SyncHandler handler) {
    this.owner = handler;
  }

  public void run() {
    SyncHandler.getView(this.owner).showMessage(FileManagerStrings.getString("MSG_OVERWRITE_FAILED"));
    SyncHandler.getView(this.owner).getDialogHost().setDialogMode(DialogMode.NONE);
    ((BusyModalDialog)SyncHandler.getView(this.owner).getDialogHost()).setCloseEnabled(true);
    SyncHandler.getView(this.owner).setDialogVisibleLater(true);
  }
}
