package com.tf.filemanager.ui;

import javax.swing.SwingUtilities;

/**
 * Holds a MoveWorker and an index. Running it queues a ViewRefreshTask, built with this task, on
 * the Swing event thread.
 */
class IndexedUpdateTask implements Runnable {
    final int index;
    final MoveWorker model;

    IndexedUpdateTask(MoveWorker model, int index) {
        super();
        this.model = model;
        this.index = index;
    }

    public void run() {
        SwingUtilities.invokeLater(new ViewRefreshTask(this));
    }
}
