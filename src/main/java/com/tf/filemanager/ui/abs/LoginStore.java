package com.tf.filemanager.ui.abs;

import java.util.HashMap;
import java.util.Map;

import com.tf.common.net.login.LoginInfo;

/**
 * Base of the stored per-user login settings: subclasses read and write the data through
 * deserialize, storeLogin and serialize. This class keeps a divider position and looks up the
 * saved path and column spec by name.
 */
public abstract class LoginStore {
	/**
	 * Starts at 0 until saveDividerLocation is called.
	 */
	private int dividerPos;
	
	/**
	 * Maps a name to a LoginStoreEntry; the getters below cast each value to that type.
	 */
	protected Map entries = new HashMap();
	
	public int getDividerLocation() {
		return dividerPos;
	}
	
	public void saveDividerLocation(int dividerPos) {
		this.dividerPos = dividerPos;
	}
	
	public abstract void deserialize(String userId);
	
	public abstract void storeLogin(LoginInfo session, String userId, String password);
	
	public abstract String serialize();
	
	/**
	 * Returns null when no entry exists for the name.
	 */
	public String getSelectedPath(String name) {
		String value = null;
		LoginStoreEntry entry = (LoginStoreEntry) entries.get(name);
		if (entry != null) {
			value = entry.getLocation();
		}
		
		return value;
	}
	
	/**
	 * Returns null when no entry exists for the name.
	 */
	public String getColumnSpec(String name) {
		String extra = null;
		LoginStoreEntry entry = (LoginStoreEntry) entries.get(name);
		if (entry != null) {
			extra = entry.getColumnSpec();
		}
		
		return extra;
	}

}
