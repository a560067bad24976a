/*
 * Runnable that restarts cell editing on the RenameCellEditor given at construction, through
 * restartEditingFor.
 */
package com.tf.filemanager.ui;

class RestartEditingTask implements Runnable {
    final RenameCellEditor owner;

    
    RestartEditingTask(RenameCellEditor editor) {
        owner = editor;
    }

    
    public void run() {
        RenameCellEditor.restartEditingFor(owner);
    }
}
