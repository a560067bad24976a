package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.SyncNamedItem;

/**
 * A user or group of the SMB server (owner, share and creator of an entry).
 * getLocalPath() gives the account as sync list XML.
 */
public abstract class SyncAccount extends SyncNamedItem {

    public SyncAccount(String name) {
        // Only passes the name up; subclasses leave a null name out of the XML.
        super(name);
    }
}
