/*
 * Carries a user name taken from a cached URL as a LoginInfo, so sync storage lookups can be made
 * per user. The name is fixed at construction and cannot be changed through setUserName.
 */
package com.tf.filemanager.sync.impl.nos.cachehandler;

import com.tf.common.net.login.LoginInfo;

class CacheUser implements LoginInfo {
	
	final NosPremiumCacheHandler owner;
	
	final String userName;
	
	CacheUser(NosPremiumCacheHandler owner, String userName) {
		this.owner = owner;
		this.userName = userName;
	}

	/**
	 * @see com.tf.common.net.login.LoginInfo#getUserName()
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @see com.tf.common.net.login.LoginInfo#setUserName(java.lang.String)
	 */
	public void setUserName(String userName) {
		// Nothing to do
	}

}
