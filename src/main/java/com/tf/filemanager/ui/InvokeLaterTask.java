/*
 * Runnable that queues a SelectionRefreshTask on the Swing event thread, so the refresh runs there
 * whichever thread runs this task.
 */
package com.tf.filemanager.ui;

import javax.swing.SwingUtilities;

class InvokeLaterTask implements Runnable {
  final RenameWorker owner;

  InvokeLaterTask(RenameWorker worker) {
    this.owner = worker;
  }

  public void run() {
    SwingUtilities.invokeLater(new SelectionRefreshTask(this));
  }
}
