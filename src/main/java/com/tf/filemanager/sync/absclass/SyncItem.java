/*
 * Abstract tree entry for a synced file or folder: subclasses keep parent and child links,
 * history, local, server, real and cache paths, size, modification times and etag. equals treats
 * two SyncItems as equal whenever their hashCode values match, so each subclass's hashCode defines
 * identity.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.filemanager.sync.iface.PathProvider;

import java.util.List;

public abstract class SyncItem implements PathProvider {
	//parent item in tree
	public abstract void setParent(SyncItem it);
	public abstract SyncItem getParent();

	public abstract String getPath();

	public abstract void setTitle(String title);
	public abstract String getName();
	public abstract void setRealPath(String realPath);

	public abstract String getRealPath();
	public abstract void setSize(String size);
	public abstract String getSize();

	public abstract void setInfo(SyncNamedItem info);
	public abstract SyncNamedItem getInfo();

	public abstract String getEtag();
	public abstract void setPath(String path);
	public abstract void setServerModifiedTime(String serverModifiedTime);
	public abstract String getServerModifiedTime();
	public abstract void setLocalCachePath(String localCachePath);
	public abstract String getLocalCachePath();
	public abstract void setClientModifiedTime(String clientModifiedTime);
	public abstract String getClientModifiedTime();

	public abstract String getLocalPath();
	public abstract String getServerPath();
	public abstract boolean isDirectory();
	public abstract boolean isHidden();

	//children items in tree
	public abstract List getChildren();
	public abstract List<SyncItem> getHistory();

	public abstract int hashCode();

	/**
	 * Equality rests on hash codes alone: two different items whose hashCode values collide
	 * compare equal, and equals stays consistent with hashCode only because it uses nothing else.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof SyncItem && hashCode() == obj.hashCode()) {
			return true;
		}
		return false;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("RealPath : " + getRealPath());
		return buffer.toString();
	}
}
