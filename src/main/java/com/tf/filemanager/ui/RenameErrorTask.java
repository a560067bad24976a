/*
 * Shows a rename failure: the localized rename error title and the stored message with an icon. It
 * then resets the dialog host to no mode, re-enables closing and shows the dialog. The host must
 * be a BusyModalDialog or the cast throws.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

class RenameErrorTask implements Runnable {
  final String message;
  final CacheTableCellEditor owner;

  RenameErrorTask(CacheTableCellEditor editor, String text) {
    this.owner = editor;
    this.message = text;
  }

  public void run() {
    String title = FileManagerStrings.getString("SID_RENAME_ERROR_TITLE");
    CacheTableCellEditor.getView(this.owner).showMessageWithIcon(title, this.message);
    CacheTableCellEditor.getView(this.owner).getDialogHost().setDialogMode(DialogMode.NONE);
    ((BusyModalDialog)CacheTableCellEditor.getView(this.owner).getDialogHost()).setCloseEnabled(true);
    CacheTableCellEditor.getView(this.owner).setDialogVisibleLater(true);
  }
}
