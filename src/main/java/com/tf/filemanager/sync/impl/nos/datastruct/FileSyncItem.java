/*
 * Holds one synced file's metadata and writes it as a file XML element through getLocalPath,
 * including only non-empty fields in a fixed order. Several inherited accessors keep differently
 * named data: getPath returns the file id, and setPath and getEtag hold the server creation time.
 * setLocalCachePath holds the client real path, and setInfo and getInfo hold the creator record.
 * Server and client modified times are rounded down to a multiple of NosSyncManager.getTimeout()
 * both when set and when read. As a leaf it has no history or children and reports itself hidden.
 */
package com.tf.filemanager.sync.impl.nos.datastruct;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncNamedItem;
import com.tf.filemanager.sync.iface.PathProvider;
import com.tf.filemanager.sync.impl.nos.NosSyncManager;
import com.tf.filemanager.sync.util.SyncFileUtil;

import java.util.List;

/**
 * 문서 동기화 정보를 가져오기 위한 정보
 */
public class FileSyncItem extends NosSyncItem implements PathProvider {
	/** 파일 정보 태그 */ 
	public final static String FILE = "file";
	/** 파일 아이디 태그 */
	public final static String FILE_ID = "file-id";
	/** 파일 이름 태그 */
	public final static String NAME = "name";
	/** 실제 파일 경로 */ 
	public final static String REAL_PATH = "real-path";
	/** 파일 크기 태그 */
	public final static String SIZE = "size";
	/** 파일 소유자 이름 태그 */
	public final static String OWNER_NAME = "owner-name";
	/** 파일 소유자 아이디 */
	public final static String OWNER_ID = "owner-id";
	/** 파일 생성자 이름 태그 */
	public final static String CREATOR_NAME = "creator-name";
	/** 파일 생성자 아이디 태그 */
	public final static String CREATOR_ID = "creator-id";
	/** 서버에서 파일을 생성한 시간 */
	public final static String SERVER_CREATED_TIME = "server-created-time";
	/** 서버에서 파일을 수정한 시간 */
	public final static String SERVER_LAST_MODIFIED_TIME = "server-last-modified-time";
	/** 서버에서 파일을 수정한 사용자 */
	public final static String SERVER_LAST_MODIFIER = "server-last-modifier";
	/** 파일 상태 태그 */
	public final static String STATUS = "status";
	/** 파일 revision 정보 태그 */
	public final static String REVISION = "revision";
	/** 클라이언트의 파일 정보 태그 */
	public final static String CLIENT_REAL_PATH = "client-real-path";
	/** 클라이언트에서 파일을 수정한 시간 */
	public final static String CLIENT_LAST_MODIFIED_TIME = "client-last-modified-time";
	
	/** NOS에서 사용되는 파일아이디 */
	private String fileId;
	/** 실제 파일크기 */
	private String size;
	/** 소유자 정보 */
	private UserRecord owner = new UserRecord();
	/** 생성자 정보 */
	private UserRecord creator = new UserRecord();
	/** 서버에서 생성시간 */
	private String serverCreatedTime;
	/** 서버에서 최종 수정시간 */
	private String serverLastModifiedTime;
	/** 서버에서 파일정보를 수정한 사람 */
	private String serverLastModifier;
	/** 파일 revision 정보 */
	private String revision;
	/** 클라이언트에 해당 파일이 위치하는 경로 */
	private String clientRealPath;
	/** 클라이언트에서 마지막으로 수정한 시간 */
	private String clientLastModifiedTime;
	
	public FileSyncItem(SyncItem parent) {
		super(parent);
	}
	
	/**
	 * Appends each field through SyncFileUtil.buildXmlElement. The flag is true for the name, real
	 * path, owner, creator, last modifier and client path, and false for the file id, size, times,
	 * status and revision. Owner and creator values are skipped when empty.
	 */
	@Override
	public String getLocalPath() {
		StringBuffer xmlData = new StringBuffer(1000);
		
		xmlData.append("<" + getServerPath() + ">");
		
		if (fileId != null && fileId.length() != 0) {
			xmlData.append(SyncFileUtil.buildXmlElement(FILE_ID, fileId, false));
		}
		if (name != null && name.length() != 0) {
			xmlData.append(SyncFileUtil.buildXmlElement(NAME, name, true));
		}
		if (realPath != null && realPath.length() != 0) {
			xmlData.append(SyncFileUtil.buildXmlElement(REAL_PATH, realPath, true));
		}
		
		if (size != null && size.length() != 0) {
			xmlData.append(SyncFileUtil.buildXmlElement(SIZE, size, false));
		}
		
		if (owner != null) {
			if (owner.getName() != null && owner.getName().length() != 0) {
				xmlData.append(SyncFileUtil.buildXmlElement(OWNER_NAME, owner.getName(), true));
			}
			if (owner.getUserId() != null && owner.getUserId().length() != 0) {
				xmlData.append(SyncFileUtil.buildXmlElement(OWNER_ID, owner.getUserId(), true));
			}
		}
		// The creator can be replaced through setInfo, including with null, so it is checked
		// before use.
		if (creator != null) {
			if (creator.getName() != null && creator.getName().length() != 0) {
				xmlData.append(SyncFileUtil.buildXmlElement(CREATOR_NAME, creator.getName(), true));
			}
			if (creator.getUserId() != null && creator.getUserId().length() != 0) {
				xmlData.append(SyncFileUtil.buildXmlElement(CREATOR_ID, creator.getUserId(), true));
			}
		}
		
		if(serverCreatedTime != null && serverCreatedTime.length() != 0) {
			xmlData.append(SyncFileUtil.buildXmlElement(SERVER_CREATED_TIME, serverCreatedTime, false));		
		}
		
        if (serverLastModifiedTime != null && serverLastModifiedTime.length() != 0) {
            xmlData.append( SyncFileUtil.buildXmlElement(SERVER_LAST_MODIFIED_TIME, serverLastModifiedTime, false));
        }
        
        if(serverLastModifier != null && serverLastModifier.length() != 0) {
        	xmlData.append(SyncFileUtil.buildXmlElement(SERVER_LAST_MODIFIER, serverLastModifier, true));
        }
        
        if (status != null && status.length() != 0) {
            xmlData.append(SyncFileUtil.buildXmlElement(STATUS, status, false));
        }
        
        if(revision != null && revision.length() != 0) {
        	xmlData.append(SyncFileUtil.buildXmlElement(REVISION, revision, false));
        }
        
        if(clientRealPath != null && clientRealPath.length() != 0) {
        	xmlData.append(SyncFileUtil.buildXmlElement(CLIENT_REAL_PATH, clientRealPath, true));
        }
        
        if (clientLastModifiedTime != null && clientLastModifiedTime.length() != 0) {
            xmlData.append( SyncFileUtil.buildXmlElement(CLIENT_LAST_MODIFIED_TIME, clientLastModifiedTime, false));
        }
        
		xmlData.append("</" + getServerPath() + ">");
		return xmlData.toString();
	}
	
    @Override
    public String getServerPath() {
        return FILE;
    }
    
    /**
     * NOS에서 사용되는 파일아이디를 설정한다.
     */
    public void setFileId(String fileId) {
    	this.fileId = fileId;
    }
	/**
	 * NOS에서 사용되는 파일아이디를 반환한다.
	 */
	@Override
	public String getPath() {
		return fileId;
	}
	
	/**
	 * 실제 파일 크기
	 */
	@Override
	public void setSize(String size) {
		this.size = size;
	}
	
	/**
	 * 파일 크기를 반환한다.
	 */
	@Override
	public String getSize() {
		return size;
	}
	
	public void setOwnerName(String ownerName) {
		owner.setName(ownerName);
	}
	
	public String getOwnerName() {
		return owner.getName();
	}
	
	public void setOwnerId(String ownerId) {
		owner.setUserId(ownerId);
	}
	
	public String getOwnerId() {
		return owner.getUserId();
	}
	
	@Override
	public void setInfo(SyncNamedItem creator) {
		// The argument must be a UserRecord, or the cast throws ClassCastException. A null is
		// stored as is, and then setCreatorName and setCreatorId throw NullPointerException.
		this.creator = (UserRecord) creator;
	}
	
	public void setCreatorName(String creatorName) {
		creator.setName(creatorName);
	}
	
	public void setCreatorId(String creatorId) {
		creator.setUserId(creatorId);
	}
	
	@Override
	public SyncNamedItem getInfo() {
		return creator;
	}
	
    /**
     * 서버에서 최초 생성된 시간이 설정되는 곳
     * @param serverCreatedTime
     */
	@Override
    public void setPath(String serverCreatedTime) {
    	this.serverCreatedTime = serverCreatedTime;
    }
	
	@Override
    public String getEtag() {
        // Returns the server creation time stored by setPath.
        return serverCreatedTime;
    }
	
	@Override
	public void setServerModifiedTime(String serverLastModifiedTime) {
		// Rounds down to a multiple of the timeout: with a timeout of 1000, 1234567 is stored as
		// 1234000. The value must be a decimal long or parseLong throws NumberFormatException, and
		// a timeout of zero throws ArithmeticException.
		this.serverLastModifiedTime = String.valueOf((Long.parseLong(serverLastModifiedTime) / NosSyncManager.getTimeout())
				* NosSyncManager.getTimeout());
	}
	
    @Override
    public String getServerModifiedTime() {
    	// Rounding again on read leaves a stored value unchanged while the timeout stays the same.
    	// If no time was set, parseLong throws NumberFormatException.
    	return String.valueOf((Long.parseLong(serverLastModifiedTime) / NosSyncManager.getTimeout())
				* NosSyncManager.getTimeout());
    }

	public void setServerLastModifier(String modifier) {
		this.serverLastModifier = modifier;
	}
	
	public String getServerLastModifier() {
		return serverLastModifier;
	}

    public void setRevision(String revision) {
    	this.revision = revision;
    }
    
    public String getRevision() {
    	return revision;
    }
    
    @Override
	public void setLocalCachePath(String clientRealPath) {
		// The value stored here is written by getLocalPath as client-real-path.
		this.clientRealPath = clientRealPath;
	}
    
    @Override
	public String getLocalCachePath() {
		return clientRealPath;
	}
    
    @Override
	public void setClientModifiedTime(String clientLastModifiedTime) {
		// Uses the same rounding as setServerModifiedTime, with the same parse and zero-timeout
		// failures.
		this.clientLastModifiedTime = String.valueOf((Long.parseLong(clientLastModifiedTime) / NosSyncManager.getTimeout()) * NosSyncManager.getTimeout());
	}
	
	@Override
	public String getClientModifiedTime() {
		// Throws NumberFormatException if no client time was set.
		return String.valueOf((Long.parseLong(clientLastModifiedTime) / NosSyncManager.getTimeout()) * NosSyncManager.getTimeout());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean isDirectory() {
		return false;
	}
	
    @SuppressWarnings("unchecked")
    @Override
	public List getHistory() {
		// A null history marks a leaf, and NosPremiumCacheHandler.findSyncFileData never asks a
		// file for it because isDirectory is false.
		return null;
	}

    @SuppressWarnings("unchecked")
    @Override
	public List getChildren() {
    	// FolderSyncItem.getChildren calls this only for directories, so this null is never passed
    	// to addAll there.
    	return null;
	}
    
    @Override
    public boolean isHidden() {
    	return true;
    }
    
    @Override
    public int hashCode() {
    	// Hashes the decimal string of realPath's hash, so items with equal real paths share a
    	// hash. Without a real path it uses the identity hash, so the hash changes once realPath
    	// is set.
    	StringBuilder str = new StringBuilder();
    	if (realPath != null) {
    		str.append(realPath.hashCode());
    	} else {
    		str.append(System.identityHashCode(this));
    	}
    	
        return str.toString().hashCode();
    }
}
