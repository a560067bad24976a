/*
 * Follows the same conflict path as OverwriteOnlineAction, so a click calls updateSyncResult with
 * true; only the button label differs.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;

/**
 * Overwrite server file with local file
 */
public class UploadLocalAction extends OverwriteOnlineAction
{
    public UploadLocalAction(FileManagerPanel view)
    {
        super(view);
    }
    
    @Override
    String getName()
    {
        return FileManagerStrings.getString("SID_UPLOAD_LOCAL_BTN");
    }
}
