package com.tf.filemanager.ui;

/**
 * finalize move
 */
class ViewRefreshTask implements Runnable {
    final IndexedUpdateTask owner;

    ViewRefreshTask( final IndexedUpdateTask task) {
        this.owner = task;
    }

    public void run() {
        MoveWorker.getProgress( owner.model).setMessage( owner.index);

        MoveWorker.getView( owner.model).getStatusPanel().hideProgress( MoveWorker.getProgressListener( owner.model));
        MoveWorker.getView( owner.model).getFileList().reload();
        MoveWorker.getView( owner.model).getFileList().clearSelection();
        MoveWorker.getView( owner.model).setControlsEnabled( true);
        MoveWorker.getView( owner.model).setMoveInProgress( false);

    }
}
