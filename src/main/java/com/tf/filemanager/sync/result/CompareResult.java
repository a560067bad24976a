package com.tf.filemanager.sync.result;

import com.tf.filemanager.sync.absclass.SyncItem;

/**
 * Stores the results information of comparing between local file and server file.
 */
public class CompareResult {
	/**
	 * Get local cache path of folder or file which is a subject of synchronization.
	 * @return local cache path of folder or file which is a subject of synchronization.
	 */
	public String getLocalCachePath() {
		return localCachePath;
	}

	/**
	 * Set local cache path of folder or file which is a subject of synchronization.
	 * @param String localCachePath: local cache path to set.
	 */
	public void setLocalCachePath(String localCachePath) {
		this.localCachePath = localCachePath;
	}

	/**
	 * Get server real path of folder or file which is a subject of synchronization.
	 * @return server real path of folder or file which is a subject of synchronization.
	 */
	public String getServerRealPath() {
		return serverRealPath;
	}

	/**
	 * Set server real path of folder or file which is a subject of synchronization.
	 * @param String serverRealPath: server real path to set.
	 */
	public void setServerRealPath(String serverRealPath) {
		this.serverRealPath = serverRealPath;
	}

	/**
	 * Stores information about change of file at server side since last synchronization.
	 */
    private ChangeType serverChangeType;
    
    /**
     * Stores information about change of file at local side since last synchronization.
     */
    private ChangeType localChangeType;
    
    /**
     * Stores information about file at server side
     */
    private SyncItem serverFileInfo;
    /**
     * Get informations at server-side for the file or folder which is a subject of synchronization.
     * @return informations at server-side for the file or folder which is a subject of synchronization.
     */
    public SyncItem getServerFileInfo() {
    	return	this.serverFileInfo;
    }
    
    /**
     * Set informations at server-side for the file or folder which is a subject of synchronization.
     * @param fileInfo informations at server-side for the file or folder to be synchronized.
     */
    public void setServerFileInfo(SyncItem fileInfo) {
    	this.serverFileInfo = fileInfo;
    }

    /**
     * Stores information about file at local side
     */
    private SyncItem localFileInfo;
    
    /**
     * Get informations at local for the file or folder which is a subject of synchronization.
     * @return informations at local for the file or folder which is a subject of synchronization.
     */
    public SyncItem getLocalFileInfo() {
    	return	this.localFileInfo;
    }
    
    /**
     * Set informations at local for the file or folder which is a subject of synchronization.
     * @param fileInfo informations at local for the file or folder to be synchronized.
     */
    public void setLocalFileInfo(SyncItem fileInfo) {
    	this.localFileInfo = fileInfo;
    }
    
    /**
     * Stores local cache path of folder or file which is a subject of synchronization.
     */
    private String localCachePath;
    
    /**
     * Stores server real path of folder or file which is a subject of synchronization.
     */
    private String serverRealPath;
	/**
	 * Only the constructor and clearChanges assign this; the change type setters leave it
	 * untouched.
	 */
	private SyncAction actionType;
    
	/**
	 * Create an instance of {@link CompareResult}.
	 * @param localFileInfo informations at local for the file or folder to be synchronized.
	 * @param localChangeType types of actions occur in local side since last synchronization.
	 * @param serverFileInfo informations at server-side for the file or folder which is a subject of synchronization.
	 * @param serverChangeType types of actions occur in server side since last synchronization.
	 */
	public CompareResult(
			SyncItem localFileInfo,
			ChangeType localChangeType,
			String localCachePath,
			SyncItem serverFileInfo,
			ChangeType serverChangeType,
			String serverRealPath) {
		// No argument is checked for null; every value is stored exactly as passed.
		this.localFileInfo = localFileInfo;
        this.localChangeType = localChangeType;
        this.localCachePath = localCachePath;
        
        this.serverFileInfo = serverFileInfo;
		this.serverChangeType = serverChangeType;
		this.serverRealPath = serverRealPath;
        
    	// Derived once here from the two change types. Later calls to setLocalChangeType or
    	// setServerChangeType do not recompute it.
    	this.actionType = SyncAction.fromChangeTypes(localChangeType, serverChangeType);       
	}
	
	/**
	 * Clear client change type and server change type.<br>
	 * Then, set {@link SyncAction#SUCCESS}
	 */
	public void clearChanges() {
		// Marks the item as synced: action SUCCESS and both sides NOT_CHANGE. File infos and paths
		// are kept as they are.
		this.actionType = SyncAction.SUCCESS;
		this.localChangeType = ChangeType.NOT_CHANGE;
		this.serverChangeType = ChangeType.NOT_CHANGE;
	}
	
	/**
	 * Get changes occur in local location for the file or folder which is a subject of synchronization.
	 * @return changes occur in local location for the file or folder which is a subject of synchronization.
	 */
	public ChangeType getLocalChangeType() {
		return this.localChangeType;
	}
	
	/**
	 * Get changes occur in server location for the file or folder which is a subject of synchronization.
	 * @return changes occur in server location for the file or folder which is a subject of synchronization.
	 */
	public ChangeType getServerChangeType() {
		return this.serverChangeType;
	}
	
	/**
	 * Changes only the stored type. getActionType still returns the value set by the constructor
	 * or by clearChanges.
	 */
	public void setLocalChangeType(ChangeType type){
		this.localChangeType = type;
	}
	public void setServerChangeType(ChangeType type){
		this.serverChangeType = type;
	}
	/**
	 * Get the type of action predicted on the file or folder for synchronization from the result of comparison.
	 * @return the type of action predicted on the file or folder for synchronization from the result of comparison.
	 */
	public SyncAction getActionType() {
		return this.actionType;
	}
	
	/**
	 * Get readable string providing information of this instances.
	 * @return readable string for the information of this instances.
	 */
	@Override
	public String toString() {
		// Lists paths and action type only; change types and file infos are left out. Null fields
		// print as "null". The issue constructors put this text into their debug log lines.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("LocalCachePath : " + this.localCachePath + "\n");
		stringBuffer.append("ServerRealPath : " + this.serverRealPath + "\n");
		stringBuffer.append("ActionType     : " + this.actionType + "\n");
		return stringBuffer.toString();
	}
}
