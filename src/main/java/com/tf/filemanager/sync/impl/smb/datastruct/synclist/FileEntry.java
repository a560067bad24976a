/*
 * Models one file of the SMB sync list and turns it back into sync list XML. The constructor
 * delegates to init, which fills the shared fields through initEntry and keeps the size in the
 * inherited folderKey. toXml then wraps the shared fields and that size in a file element.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.SyncNamedItem;
import com.tf.filemanager.sync.util.SyncFileUtil;

import java.util.List;

/**
 * A file of the SMB sync list. Its attributes hold the file size.
 */
public class FileEntry extends SmbSyncEntry {
    public static final String attributes = "attributes";
    public static final String file = "file";

    public FileEntry(FolderEntry parent, int rid, String title, SyncNamedItem owner, String modifiedTime,
            SyncNamedItem sharePath, int modifiedRid, RidInfo ridInfo, boolean isDirectory, String groupName,
            SyncNamedItem creator, boolean hasDescription, boolean hasPath, boolean hasLocation, String displayPath,
            String serverPath, long size) {
        init(parent, rid, title, owner, modifiedTime, sharePath, modifiedRid, ridInfo, isDirectory, groupName, creator,
                hasDescription, hasPath, hasLocation, displayPath, serverPath, size);
    }

    /**
     * Public, so an existing entry can be refilled in place: every field initEntry sets is
     * overwritten, while localPath and clientModifiedTime keep their values.
     */
    public void init(FolderEntry parent, int rid, String title, SyncNamedItem owner, String modifiedTime,
            SyncNamedItem sharePath, int modifiedRid, RidInfo ridInfo, boolean isDirectory, String groupName,
            SyncNamedItem creator, boolean hasDescription, boolean hasPath, boolean hasLocation, String displayPath,
            String serverPath, long size) {
        initEntry(parent, rid, title, owner, modifiedTime, sharePath, modifiedRid, ridInfo, isDirectory, groupName,
                creator, hasDescription, hasPath, hasLocation, displayPath, serverPath);
        this.folderKey = size;
    }

    @Override
    public String toXml() {
        StringBuffer b = new StringBuffer();
        b.append("<" + file + ">");
        appendFields(b);
        // Written after the shared fields; getSize and setSize use the same folderKey, so a size
        // of 2048 appears here as 2048.
        b.append(SyncFileUtil.buildXmlElement(attributes, String.valueOf(folderKey), false));
        b.append("</" + file + ">");
        return b.toString();
    }

    @Override
    public List getChildren() {
        // The traversals in DomainEntry and FolderEntry call getChildren only on entries whose
        // isDirectory is true.
        return null;
    }

    @Override
    public List getHistory() {
        return null;
    }
}
