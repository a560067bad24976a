/*
 * Action that brings the file manager window forward through showWindow; error dialogs attach it
 * to their OK button.
 */
package com.tf.filemanager.ui.abs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshSyncAction extends AbstractAction {
  final FileManagerPanel owner;

  RefreshSyncAction(FileManagerPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    FileManager mgr = FileManagerPanel.getManagerOf(this.owner);

    mgr.showWindow();
  }
}
