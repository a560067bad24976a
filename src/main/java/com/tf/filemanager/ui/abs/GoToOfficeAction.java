/*
 * Hides the panel's dialog, then forwards the same event to the panel's "gotomyoffice" action; the
 * over-quota dialog's trash button uses it.
 */
package com.tf.filemanager.ui.abs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class GoToOfficeAction extends AbstractAction {
  final FileManagerPanel owner;

  GoToOfficeAction(FileManagerPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    this.owner.setDialogVisibleLater(false);
    this.owner.getActionMap().get("gotomyoffice").actionPerformed(e);
  }
}
