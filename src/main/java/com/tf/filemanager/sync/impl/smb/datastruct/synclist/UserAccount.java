/*
 * Represents a server user as an account whose getLocalPath yields a user element for the sync
 * list XML.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.util.SyncFileUtil;

/**
 * A user of the SMB server.
 */
public class UserAccount extends SyncAccount {
    private int uid;
    private String userId;

    public UserAccount(int uid, String name, String userId) {
        super(name);
        this.uid = uid;
        this.userId = userId;
    }

    public String getLocalPath() {
        StringBuffer b = new StringBuffer();
        // uid is always written first; userid and name follow in that order, and each is left out
        // when null.
        b.append("<user>").append(SyncFileUtil.buildXmlElement("uid", String.valueOf(uid), false));
        if (userId != null) {
            b.append(SyncFileUtil.buildXmlElement("userid", userId, true));
        }
        if (name != null) {
            b.append(SyncFileUtil.buildXmlElement("name", name, true));
        }
        return b.append("</user>").toString();
    }

    public String getServerPath() {
        return "user";
    }
}
