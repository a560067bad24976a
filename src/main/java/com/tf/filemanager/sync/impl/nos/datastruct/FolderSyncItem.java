/*
 * Represents a synced folder that owns a list of child items. It writes itself as a folder element
 * holding its name, real path and status, followed by each child's XML in turn. The file-specific
 * accessors inherited from SyncItem do nothing here: they return null or ignore their argument.
 * getHistory exposes the live child list, while getChildren builds a new flattened list of every
 * descendant.
 */
package com.tf.filemanager.sync.impl.nos.datastruct;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncNamedItem;
import com.tf.filemanager.sync.util.SyncFileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 폴더에 대한 정보
 */
public class FolderSyncItem extends NosSyncItem {
	/** 폴더 정보 태그 */
	public final static String FOLDER = "folder";
	/** 폴더 이름 태그 */
	public final static String FOLDER_NAME = "folder-name";
	/** 폴더 실제 경로 태그 */
	public final static String FOLDER_REAL_PATH = "folder-real-path";
	/** 폴더 상태 태그 */
	public final static String FOLDER_STATUS = "folder-status";
	
	/** 동기화 할 하위 정보 */
	protected List children = new ArrayList();
	
	public FolderSyncItem(SyncItem parent) {
		super(parent);
	}
	
	@Override
	public String getLocalPath() {
		// Child XML is appended in list order by calling each child's getLocalPath, so nested
		// folders produce nested elements.
		StringBuffer xmlData = new StringBuffer(1000);
		
		xmlData.append("<"+getServerPath()+ ">");
		if (name != null && name.length() != 0) {
			xmlData.append(SyncFileUtil.buildXmlElement(FOLDER_NAME, name, true));
		}
		
		if (realPath != null && realPath.length() != 0) {
			xmlData.append(SyncFileUtil.buildXmlElement(FOLDER_REAL_PATH, realPath, true));
		}
		
        if (status != null && status.length() != 0) {
            xmlData.append(SyncFileUtil.buildXmlElement(FOLDER_STATUS, status, false));
        }
		
        if (getParent() == null) {
        	int i = 0;
        	i++;
        }
        
		List c = getHistory();
		if (c != null) {
			Iterator i = c.iterator();
			
			while (i.hasNext()) {
				SyncItem data = (SyncItem) i.next();
				xmlData.append(data.getLocalPath());
			}
		}
		
		xmlData.append("</"+getServerPath()+ ">");
		return xmlData.toString();
	}
	
    @Override
    public String getServerPath() {
        return FOLDER;
    }

    @Override
    @Deprecated
    public String getServerModifiedTime() {
        // Nothing to do
        return null;
    }
    
    @Override
    @Deprecated
    public String getSize() {
        // Nothing to do
        return null;
    }

    @Override
    @Deprecated
    public void setClientModifiedTime(String str) {
    }

    @Override
    @Deprecated
    public void setLocalCachePath(String localCachePath) {
    	
    }

    @Override
    @Deprecated
    public void setInfo(SyncNamedItem creator) {
    	
    }

    @Override
    @Deprecated
    public void setPath(String serverCreatedTime) {
    	
    }

    @Override
    @Deprecated
    public void setServerModifiedTime(String serverLastModifiedTime) {
    	
    }
    
    @Override
    @Deprecated
    public void setSize(String size) {
    	
    }
    
    @Override
    @Deprecated
    public String getEtag() {
    	return null;
    }
    
	@Override
    @Deprecated
    public String getPath() {
        // Nothing to do
        return null;
    }
    
    @Override
    @Deprecated
    public SyncNamedItem getInfo() {
    	return null;
    }
	
	@Override
    @Deprecated
	public String getLocalCachePath() {
		return null;
	}
	
	@Override
    @Deprecated
	public String getClientModifiedTime() {
		return null;
	}
	
	@Override
	public boolean isDirectory() {
		return true;
	}
	
	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public List getChildren() {
		// Flattens the tree in pre-order: each item is added, and a folder is followed by all of
		// its descendants. For example, children [A, F], where folder F holds [B], give [A, F, B].
		// Null entries are skipped, and a new list is built on each call.
		List directories = null;
		if(children != null) {
			directories = new ArrayList();
			SyncItem sf = null;
			Iterator itr = children.iterator();
			while(itr.hasNext() == true) {
				sf = (SyncItem)itr.next();
				if(sf != null) {
					if(sf.isDirectory() == true) {
						directories.add(sf);
						// A directory's getChildren must return a list, since addAll throws on
						// null.
						directories.addAll(sf.getChildren());
					} else {
						directories.add(sf);
					}
				}
			}
		}
		return directories;
	}
	
	@Override
	public List getHistory() {
		// Returns the backing list itself, so a caller that adds to it changes this folder's
		// children.
		return children;
	}
	
    @Override
    public int hashCode() {
    	// Uses the same scheme as FileSyncItem but hashes realPath directly. The identity fallback
    	// also changes once realPath is set.
    	return realPath == null ? System.identityHashCode(this) : realPath.hashCode();
    }
}
