package com.tf.filemanager.ui;

/**
 * finalize move
 */
class ViewRefreshTask implements Runnable {
    final IndexedUpdateTask owner;

    ViewRefreshTask( final IndexedUpdateTask task) {
        this.owner = task;
    }

    /**
     * The progress bar is set to the final index before the dialog is torn down.
     */
    public void run() {
        MoveWorker.getProgress( owner.model).setProgressValue( owner.index);

        // runs after the view reload of the move (CacheTableViewUpdater.startSync), so the file list is fresh
        MoveWorker.getView( owner.model).getDialogHost().removeCloseListener( MoveWorker.getProgressListener( owner.model));
        MoveWorker.getView( owner.model).setDialogVisibleLater( false);
        MoveWorker.getView( owner.model).getContentView().clearSelections();
        MoveWorker.getView( owner.model).setEditMode( true);
        // end of the move: what the drop and the move stopped
        MoveWorker.getView( owner.model).setSyncButtonEnabled( true);
        // Periodic and automatic sync restart only after edit mode and the sync button are
        // restored.
        MoveWorker.getView( owner.model).getManager().startPeriodicSync();
        MoveWorker.getView( owner.model).getManager().resumeAutoSync();

    }
}
