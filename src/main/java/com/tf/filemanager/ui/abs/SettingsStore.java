package com.tf.filemanager.ui.abs;

import java.util.HashMap;
import java.util.Map;

import com.tf.common.net.login.LoginInfo;

public abstract class SettingsStore {
	private int dividerPos;
	
	protected Map entries = new HashMap();
	
	public int getDividerPos() {
		return dividerPos;
	}
	
	public void setDividerPos(int dividerPos) {
		this.dividerPos = dividerPos;
	}
	
	public abstract void setAccount(String userId);
	
	public abstract void setLoginInfo(LoginInfo session, String userId, String password);
	
	public abstract String getAccount();
	
	public String getValue(String name) {
		String value = null;
		SettingsEntry entry = (SettingsEntry) entries.get(name);
		if (entry != null) {
			value = entry.getValue();
		}
		
		return value;
	}
	
	public String getExtra(String name) {
		String extra = null;
		SettingsEntry entry = (SettingsEntry) entries.get(name);
		if (entry != null) {
			extra = entry.getExtra();
		}
		
		return extra;
	}

}
