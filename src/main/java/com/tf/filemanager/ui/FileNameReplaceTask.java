/*
 * Switches the move worker's dialog to progress mode with the worker's progress panel as its
 * content, then shows the template with every %FILENAME% replaced by the file name.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.DialogMode;

/**
 * Show file name during moving file
 */
class FileNameReplaceTask implements Runnable {
    final String template;
    final String fileName;
    final MoveWorker owner;

    FileNameReplaceTask( final MoveWorker worker, final String template, final String fileName) {
        this.owner = worker;
        this.template = template;
        this.fileName = fileName;
    }

    public void run() {
        // The message is cleared first so that earlier dialog text does not remain.
        MoveWorker.getView( this.owner).getDialogHost().setMessage( "");
        MoveWorker.getView( this.owner).getDialogHost().setMode( DialogMode.PROGRESS);

        MoveWorker.getView( this.owner).getDialogHost().setContent( MoveWorker.getProgress( this.owner));
        String msg = this.template.replaceAll("%FILENAME%", this.fileName);
        MoveWorker.getProgress( this.owner).showMessage( msg);
    }
}
