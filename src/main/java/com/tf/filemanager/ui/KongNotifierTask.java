/*
 * Shows the notifier returned by NotifierManager with the stored message. It first attaches a
 * listener that, when the notifier is actioned, raises a window and selects the issues node. Each
 * run adds one more listener.
 */
package com.tf.filemanager.ui;

import com.tf.common.control.notifier.Notifier;
import com.tf.common.control.notifier.NotifierManager;

class KongNotifierTask implements Runnable {
  final String message;
  final SyncHandler owner;

  KongNotifierTask(SyncHandler handler, String text) {
    this.owner = handler;
    this.message = text;
  }

  public void run() {
    Notifier notifier = NotifierManager.getNotifier();
    KongWindowListener act = new KongWindowListener(this);
    notifier.setText(this.message);
    notifier.addActionListener(act);
    notifier.show();
  }
}
