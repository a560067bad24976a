/*
 * Responds to a notifier action by bringing the window held by the sync handler's model to the
 * front and selecting the issues node in the folder tree. The handler is reached through the
 * notifier task's owner.
 */
package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KongWindowListener implements ActionListener {
  final KongNotifierTask owner;

  KongWindowListener(KongNotifierTask task) {
    this.owner = task;
  }

  public void actionPerformed(ActionEvent event) {
    SyncHandler.getModel(this.owner.owner).getKongWindow().toFront();
    SyncHandler.getPanelHost(this.owner.owner).getFolderTreePanel().selectIssuesNode();
  }
}
