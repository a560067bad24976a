package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.SyncEntryNode;
import com.tf.filemanager.sync.util.SyncFileUtil;

import java.util.Iterator;

/**
 * The SMB sync list: the server's answer, and the local sync info file (which also holds the local path and the
 * client modified time of each entry).
 */
public class SyncList extends SyncEntryNode {
    public static final String TYPE = "sync_list";

    private DomainEntry domainEntry;

    public SyncList(DomainEntry domainEntry) {
        this.domainEntry = domainEntry;
    }

    public DomainEntry getDomainEntry() {
        return domainEntry;
    }

    /** The list as XML, as saved in the local sync info file. */
    @Override
    public String getLocalPath() {
        // 1000 is only the starting capacity; the buffer grows as entries are appended.
        StringBuffer b = new StringBuffer(1000);
        // The header declares UTF-8, so this text must be written to the file in UTF-8.
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        b.append("<" + TYPE + ">");
        // With no domain the result is an empty sync_list element.
        if (domainEntry != null) {
            b.append("<domain>");
            if (domainEntry.getName() != null) {
                b.append(SyncFileUtil.buildXmlElement("name", domainEntry.getName(), true));
            }
            for (Iterator i = domainEntry.getRootItems().iterator(); i.hasNext();) {
                b.append(((SmbSyncEntry) i.next()).toXml());
            }
            b.append("</domain>");
        }
        b.append("</" + TYPE + ">");
        return b.toString();
    }

    public String getServerPath() {
        return TYPE;
    }
}
