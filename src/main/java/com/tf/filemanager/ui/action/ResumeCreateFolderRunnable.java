package com.tf.filemanager.ui.action;

import com.tf.filemanager.sync.result.CompareResult;

/**
 * Runnable that hands the selected result back to the new folder action.
 */
class ResumeCreateFolderRunnable implements Runnable {
    
    final NewFolderAction owner;

    /**
     * Constructor of ResumeCreateFolderRunnable
     * @param control
     */
    ResumeCreateFolderRunnable(NewFolderAction control){
        this.owner = control;
    }
    
    /**
     * The selected result is read when this runs, not when it is created, so a later selection is
     * used.
     */
    public void run() {
        CompareResult result = NewFolderAction.selectedResultOf(owner);
        NewFolderAction.showCreatingFor(owner, result);
    }
}
