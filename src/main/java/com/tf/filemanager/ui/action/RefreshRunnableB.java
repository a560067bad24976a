package com.tf.filemanager.ui.action;

import com.tf.filemanager.ui.CacheTableViewUpdater;

class RefreshRunnableB implements Runnable
{
    final DeleteFolderAction owner;
    
    RefreshRunnableB(DeleteFolderAction owner)
    {
        this.owner = owner;
    }
    
    public void run()
    {
        CacheTableViewUpdater.startSync(this.owner.view.getManager(),
                this.owner.view.getContentView().getFolderTreePanel(), true);
    }
}
