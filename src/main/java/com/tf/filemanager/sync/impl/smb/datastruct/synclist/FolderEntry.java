/*
 * Models a folder of the SMB sync list as a tree node that owns its direct children. toXml writes
 * the shared fields, then the two folder numbers, then each child's own XML, recursing through
 * sub-folders. getChildren flattens the whole subtree depth first, and getHistory hands back the
 * direct children.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncNamedItem;
import com.tf.filemanager.sync.util.SyncFileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A folder of the SMB sync list with its files and sub-folders.
 */
public class FolderEntry extends SmbSyncEntry {
    public static final String depth = "depth";
    public static final String count = "count";
    public static final String subFolder = "folder";

    protected int folderRid;
    /**
     * Direct children only, kept as the given list without copying; getHistory returns this same
     * list, so changes made through it reach the tree and the XML.
     */
    protected List children;

    public FolderEntry(FolderEntry parent, int rid, String title, SyncNamedItem owner, String modifiedTime,
            SyncNamedItem sharePath, int modifiedRid, RidInfo ridInfo, boolean isDirectory, String groupName,
            SyncNamedItem creator, boolean hasDescription, boolean hasPath, boolean hasLocation, String displayPath,
            String serverPath, int folderRid, long folderKey, List children) {
        init(parent, rid, title, owner, modifiedTime, sharePath, modifiedRid, ridInfo, isDirectory, groupName, creator,
                hasDescription, hasPath, hasLocation, displayPath, serverPath, folderRid, folderKey, children);
    }

    public void init(FolderEntry parent, int rid, String title, SyncNamedItem owner, String modifiedTime,
            SyncNamedItem sharePath, int modifiedRid, RidInfo ridInfo, boolean isDirectory, String groupName,
            SyncNamedItem creator, boolean hasDescription, boolean hasPath, boolean hasLocation, String displayPath,
            String serverPath, int folderRid, long folderKey, List children) {
        initEntry(parent, rid, title, owner, modifiedTime, sharePath, modifiedRid, ridInfo, isDirectory, groupName,
                creator, hasDescription, hasPath, hasLocation, displayPath, serverPath);
        this.folderRid = folderRid;
        this.folderKey = folderKey;
        this.children = children;
    }

    public int getFolderRid() {
        return folderRid;
    }

    public void setFolderRid(int folderRid) {
        this.folderRid = folderRid;
    }

    @Override
    public String toXml() {
        StringBuffer b = new StringBuffer();
        b.append("<" + subFolder + ">");
        appendFields(b);
        // folderRid goes out under depth and folderKey under count, after the shared fields and
        // before any child element.
        b.append(SyncFileUtil.buildXmlElement(depth, String.valueOf(folderRid), false));
        b.append(SyncFileUtil.buildXmlElement(count, String.valueOf(folderKey), false));
        // Each child is cast to SmbSyncEntry and nests inside this folder element, so a
        // sub-folder's own children appear inside its nested folder element.
        for (Iterator i = children.iterator(); i.hasNext();) {
            b.append(((SmbSyncEntry) i.next()).toXml());
        }
        b.append("</" + subFolder + ">");
        return b.toString();
    }

    /** All the entries below this folder, depth first. */
    @Override
    public List getChildren() {
        // Builds a new list in pre-order: each child, then all of its descendants if it is a
        // directory. For children [f1, B] where B holds [f2], the result is [f1, B, f2].
        List all = new ArrayList();
        for (Iterator i = children.iterator(); i.hasNext();) {
            SyncItem child = (SyncItem) i.next();
            all.add(child);
            if (child.isDirectory()) {
                all.addAll(child.getChildren());
            }
        }
        return all;
    }

    @Override
    public List getHistory() {
        return children;
    }
}
