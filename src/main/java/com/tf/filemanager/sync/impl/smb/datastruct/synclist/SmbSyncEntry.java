/*
 * Holds the state shared by file and folder entries of the SMB sync list and maps it onto
 * SyncItem's accessors. Subclasses fill the fields through initEntry. Each subclass's toXml calls
 * appendFields to emit these fields in a fixed element order and then adds its own elements.
 * Several SyncItem methods share one field: the path, local path and cache path accessors all use
 * localPath, and getSize and setSize use folderKey.
 */
package com.tf.filemanager.sync.impl.smb.datastruct.synclist;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncNamedItem;
import com.tf.filemanager.sync.util.SyncFileUtil;

/**
 * An entry of the SMB sync list: a file or a folder under "My Office".
 * The tag constants name the elements of the sync list XML.
 */
public abstract class SmbSyncEntry extends SyncItem {
    /**
     * Element names used by appendFields. Several do not match the field they carry; for example,
     * modifiedTime is written as path and serverPath as hint, so appendFields gives the real
     * mapping.
     */
    public static final String id = "id";
    public static final String name = "name";
    public static final String owner = "owner";
    public static final String path = "path";
    public static final String group = "group";
    public static final String flags = "flags";
    public static final String rid = "rid";
    public static final String enabled = "enabled";
    public static final String comment = "comment";
    public static final String creator = "creator";
    public static final String hidden = "hidden";
    public static final String readable = "readable";
    public static final String writable = "writable";
    public static final String tag = "tag";
    public static final String hint = "hint";
    public static final String target = "target";
    public static final String link = "link";

    /**
     * initEntry takes a FolderEntry, while setParent accepts any SyncItem; both write this field.
     */
    protected SyncItem parent;
    protected int entryRid;
    protected String title;
    protected SyncNamedItem ownerAccount;
    /** server modified time, "yyyy-MM-dd HH:mm:ss z" */
    protected String modifiedTime;
    protected SyncNamedItem sharePath;
    protected int modifiedRid;
    protected RidInfo ridInfo;
    protected boolean directory;
    protected String groupName;
    protected SyncNamedItem creatorAccount;
    protected boolean hasDescription;
    protected boolean hasPath;
    protected boolean hasLocation;
    protected String displayPathText;
    /** server URL */
    protected String serverPath;
    /** file: the size in bytes (attributes); folder: count */
    protected long folderKey;
    /** local cache path (target) */
    protected String localPath;
    /** client modified time (link) */
    protected String clientModifiedTime;

    /**
     * Sets every field except folderKey, localPath and clientModifiedTime. The subclass init
     * methods call it first and then set folderKey themselves.
     */
    protected void initEntry(FolderEntry parent, int rid, String title, SyncNamedItem owner, String modifiedTime,
            SyncNamedItem sharePath, int modifiedRid, RidInfo ridInfo, boolean isDirectory, String groupName,
            SyncNamedItem creator, boolean hasDescription, boolean hasPath, boolean hasLocation, String displayPath,
            String serverPath) {
        this.parent = parent;
        this.entryRid = rid;
        this.title = title;
        this.ownerAccount = owner;
        this.modifiedTime = modifiedTime;
        this.sharePath = sharePath;
        this.modifiedRid = modifiedRid;
        this.ridInfo = ridInfo;
        this.directory = isDirectory;
        this.groupName = groupName;
        this.creatorAccount = creator;
        this.hasDescription = hasDescription;
        this.hasPath = hasPath;
        this.hasLocation = hasLocation;
        this.displayPathText = displayPath;
        this.serverPath = serverPath;
    }

    /** The entry as sync list XML (the element the parser reads it from). */
    public abstract String toXml();

    /**
     * Emits the shared fields in this order: id, name, owner, path, group, flags, rid, enabled,
     * comment, creator, hidden, readable, writable, tag, hint, target, link. Numbers and booleans
     * are always written, while a null string, account or ridInfo drops its element entirely.
     */
    protected void appendFields(StringBuffer b) {
        b.append(SyncFileUtil.buildXmlElement(id, String.valueOf(entryRid), false));
        appendText(b, name, title);
        appendAccount(b, owner, ownerAccount);
        appendText(b, path, modifiedTime);
        appendAccount(b, group, sharePath);
        b.append(SyncFileUtil.buildXmlElement(flags, String.valueOf(modifiedRid), false));
        if (ridInfo != null) {
            // The outer rid element nests its own rid and name children, so a RidInfo of 12 gives
            // an inner rid of 12 inside the outer one.
            b.append("<" + rid + ">").append(SyncFileUtil.buildXmlElement("rid", String.valueOf(ridInfo.getRid()), false));
            appendText(b, "name", ridInfo.getName());
            b.append("</" + rid + ">");
        }
        // The directory flag travels as the enabled element, and the three has-flags travel as
        // hidden, readable and writable.
        b.append(SyncFileUtil.buildXmlElement(enabled, String.valueOf(directory), false));
        appendText(b, comment, groupName);
        appendAccount(b, creator, creatorAccount);
        b.append(SyncFileUtil.buildXmlElement(hidden, String.valueOf(hasDescription), false));
        b.append(SyncFileUtil.buildXmlElement(readable, String.valueOf(hasPath), false));
        b.append(SyncFileUtil.buildXmlElement(writable, String.valueOf(hasLocation), false));
        appendText(b, tag, displayPathText);
        appendText(b, hint, serverPath);
        appendText(b, target, localPath);
        appendText(b, link, clientModifiedTime);
    }

    /**
     * Free-text values pass true as the last argument to buildXmlElement, while the numbers and
     * booleans in appendFields pass false.
     */
    private static void appendText(StringBuffer b, String element, String value) {
        if (value != null) {
            b.append(SyncFileUtil.buildXmlElement(element, value, true));
        }
    }

    private static void appendAccount(StringBuffer b, String element, SyncNamedItem account) {
        if (account != null) {
            // The account supplies its own inner XML through getLocalPath, so an owner that is a
            // UserAccount becomes an owner element wrapping a user element.
            b.append("<" + element + ">").append(account.getLocalPath()).append("</" + element + ">");
        }
    }

    public int getRid() {
        return entryRid;
    }

    public SyncNamedItem getOwner() {
        return ownerAccount;
    }

    public void setOwner(SyncNamedItem owner) {
        this.ownerAccount = owner;
    }

    public SyncNamedItem getSharePath() {
        return sharePath;
    }

    public void setSharePath(SyncNamedItem sharePath) {
        this.sharePath = sharePath;
    }

    public RidInfo getRidInfo() {
        return ridInfo;
    }

    public void setRidInfo(RidInfo ridInfo) {
        this.ridInfo = ridInfo;
    }

    public String getGroupName() {
        return groupName;
    }

    public SyncNamedItem getCreator() {
        return creatorAccount;
    }

    public boolean hasDescription() {
        return hasDescription;
    }

    public void setHasDescription(boolean hasDescription) {
        this.hasDescription = hasDescription;
    }

    public boolean hasPath() {
        return hasPath;
    }

    public void setHasPath(boolean hasPath) {
        this.hasPath = hasPath;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    public void setHasLocation(boolean hasLocation) {
        this.hasLocation = hasLocation;
    }

    public String getDisplayPathText() {
        return displayPathText;
    }

    public long getFolderKey() {
        return folderKey;
    }

    public void setFolderKey(long folderKey) {
        this.folderKey = folderKey;
    }

    @Override
    public void setParent(SyncItem parent) {
        this.parent = parent;
    }

    @Override
    public SyncItem getParent() {
        return parent;
    }

    @Override
    public String getPath() {
        return localPath;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public void setRealPath(String serverPath) {
        this.serverPath = serverPath;
    }

    @Override
    public String getRealPath() {
        return serverPath;
    }

    @Override
    public void setSize(String size) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text such as "abc".
        // The string "1024" stores 1024 in folderKey, which a folder writes as its count.
        this.folderKey = Long.parseLong(size);
    }

    @Override
    public String getSize() {
        return String.valueOf(folderKey);
    }

    @Override
    public void setInfo(SyncNamedItem creator) {
        // The creator account doubles as the info item, so setInfo also changes what appendFields
        // writes under creator.
        this.creatorAccount = creator;
    }

    @Override
    public SyncNamedItem getInfo() {
        return creatorAccount;
    }

    /** The sync list has no created time: the modified time stands for it. */
    @Override
    public String getEtag() {
        return modifiedTime;
    }

    @Override
    public void setPath(String localPath) {
        // setPath and setLocalCachePath both write localPath, which getPath, getLocalPath and
        // getLocalCachePath return and appendFields writes as target.
        this.localPath = localPath;
    }

    @Override
    public void setServerModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public String getServerModifiedTime() {
        return modifiedTime;
    }

    @Override
    public void setLocalCachePath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String getLocalCachePath() {
        return localPath;
    }

    @Override
    public void setClientModifiedTime(String clientModifiedTime) {
        this.clientModifiedTime = clientModifiedTime;
    }

    @Override
    public String getClientModifiedTime() {
        return clientModifiedTime;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String getServerPath() {
        return serverPath;
    }

    @Override
    public boolean isDirectory() {
        return directory;
    }

    @Override
    public boolean isHidden() {
        return !directory;
    }

    @Override
    public int hashCode() {
        // Hashes by serverPath alone, with 0 when it is null, so setRealPath changes the hash of
        // an entry already held in a hash-based collection.
        return serverPath == null ? 0 : serverPath.hashCode();
    }
}
