/*
 * Calls updateSyncResult for one compare result with the flag false, on its own thread; the
 * manager is read through the owning action when the thread runs.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.sync.result.CompareResult;

class OverwriteLocalThread extends Thread
{
    final OverwriteLocalAction owner;
    
    final CompareResult node;
    
    OverwriteLocalThread(
        OverwriteLocalAction owner1, CompareResult mynode)
    {
        super();
        this.owner = owner1;
        this.node = mynode;
    }
    
    @Override
    public void run()
    {
        this.owner.view.getManager().updateSyncResult(this.node, false);
    }
}
