/*
 * Restarts the cache table view sync for the owning DeleteFileAction's manager and folder tree
 * panel, passing true to CacheTableViewUpdater.startSync.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.ui.CacheTableViewUpdater;

class RefreshRunnable implements Runnable
{
    final DeleteFileAction owner;
    
    RefreshRunnable(DeleteFileAction owner)
    {
        this.owner = owner;
    }
    
    public void run()
    {
        CacheTableViewUpdater.startSync(this.owner.view.getManager(), 
                this.owner.view.getContentView().getFolderTreePanel(), true);
    }
}
