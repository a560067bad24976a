/*
 * Conflict button that resolves the selected conflict by starting OverwriteOnlineThread, which
 * calls the manager's updateSyncResult with true; OverwriteLocalAction follows the same path with
 * false.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;

/**
 * Overwrite server file with local file
 */
public class OverwriteOnlineAction extends ConflictResolveAction
{
    public OverwriteOnlineAction(FileManagerPanel view)
    {
        super(view);
    }
    
    @Override
    String getName()
    {
        return FileManagerStrings.getString("SID_OVERWRITE_ONLINE_BTN");
    }
    
    @Override
    void applySyncResult(CompareResult myNode)
    {
        // A new thread is started for each click, so the update runs off the event thread.
        new OverwriteOnlineThread(this, myNode).start();
    }
}
