/*
 * Represents a server group as an account that turns itself into a group element.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.util.SyncFileUtil;

/**
 * A group of the SMB server.
 */
public class GroupAccount extends SyncAccount {
    private int gid;

    public GroupAccount(int gid, String name) {
        super(name);
        this.gid = gid;
    }

    public String getLocalPath() {
        StringBuffer b = new StringBuffer();
        // The gid is always written; the name element is added only when name is non-null, so a
        // nameless group yields just its gid.
        b.append("<group>").append(SyncFileUtil.buildXmlElement("gid", String.valueOf(gid), false));
        if (name != null) {
            b.append(SyncFileUtil.buildXmlElement("name", name, true));
        }
        return b.append("</group>").toString();
    }

    public String getServerPath() {
        return "group";
    }
}
