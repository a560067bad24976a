/*
 * Conflict button that resolves the selected conflict by starting OverwriteLocalThread, which
 * calls the manager's updateSyncResult with false; OverwriteOnlineAction follows the same path
 * with true.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;

/**
 * Overwrite local cache with online file 
 */
public class OverwriteLocalAction extends ConflictResolveAction
{
    public OverwriteLocalAction(FileManagerPanel view)
    {
        super(view);
    }
    
    @Override
    String getName()
    {
        return FileManagerStrings.getString("SID_OVERWRITE_LOCAL_BTN");
    }
    
    @Override
    void applySyncResult(CompareResult myNode)
    {
        // A new thread is started for each click, so the update runs off the event thread.
        new OverwriteLocalThread(this, myNode).start();
    }
}
