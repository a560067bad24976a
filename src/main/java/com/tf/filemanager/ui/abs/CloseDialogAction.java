/*
 * Action that hides the owning panel's shared dialog, queuing the change on the Swing event
 * thread.
 */
package com.tf.filemanager.ui.abs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseDialogAction extends AbstractAction {
  final FileManagerPanel owner;

  CloseDialogAction(FileManagerPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.setDialogVisibleLater(false);
  }
}
