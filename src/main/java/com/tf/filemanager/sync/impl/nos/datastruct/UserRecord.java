/*
 * Pairs a user name, held by SyncNamedItem, with a user id, and FileSyncItem uses it for a file's
 * owner and creator. It has no XML form, so both path methods return null.
 */
package com.tf.filemanager.sync.impl.nos.datastruct;

import com.tf.filemanager.sync.absclass.SyncNamedItem;

public class UserRecord extends SyncNamedItem {
	protected String userId;
	
	public UserRecord() {
		// Nothing to do
	}
	
	public UserRecord(String name, String id) {
		super(name);
		this.userId = id;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getLocalPath() {
		// Nothing todo
		return null;
	}
	
	public String getServerPath() {
		// Nothing todo
		return null;
	}
}
