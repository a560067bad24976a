/*
 * Calls updateSyncResult for one compare result with the flag true, on its own thread; the manager
 * is read through the owning action when the thread runs.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.sync.result.CompareResult;

class OverwriteOnlineThread extends Thread
{
    final OverwriteOnlineAction owner;
    final CompareResult node;
    
    OverwriteOnlineThread(
        OverwriteOnlineAction owner1, CompareResult mynode)
    {
        super();
        this.owner = owner1;
        this.node = mynode;
    }
    
    @Override
    public void run()
    {
        this.owner.view.getManager().updateSyncResult(this.node, true);
    }
}
