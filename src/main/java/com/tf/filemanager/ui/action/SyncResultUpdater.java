package com.tf.filemanager.ui.action;

import com.tf.filemanager.sync.result.CompareResult;

/**
 * Runnable that hands the selected result back to the new folder action.
 */
class SyncResultUpdater implements Runnable {
    
    final NewFolderAction owner;

    /**
     * Constructor of SyncResultUpdater
     * @param control
     */
    SyncResultUpdater(NewFolderAction control){
        this.owner = control;
    }
    
    public void run() {
        CompareResult result = NewFolderAction.selectedResultOf(owner);
        NewFolderAction.showCreatingFor(owner, result);
    }
}
