package com.tf.filemanager.ui.abs;

import com.tf.common.util.IniFile;

/**
 * Owns the ini file and the LoginStore; settings are read by initialize and written by shutdown.
 */
public abstract class StoreProvider {
	private IniFile iniStore;
	private LoginStore settingsStore;
	
	private String iniFileName = "premium.ini";
	
	private String sectionName = "premium";
	private static String dividerKey = "dividerPos";
	private static String accountKey = "account";
	
	/**
	 * getFileName, getKey and createStore run inside this constructor, before subclass fields are
	 * set, so they must not rely on them; the field defaults are overwritten here.
	 */
	public StoreProvider() {
		iniFileName = getFileName();
		sectionName = getKey();
		
		this.iniStore = createIniStore(iniFileName, sectionName);
		this.settingsStore = createStore();
		
		// ini 파일을 읽음. (Ex. premium.ini)
		load();
	}
	
	/**
	 * ini 파일 명을 반환함. (Ex. premium.ini) 
	 */
	protected abstract String getFileName();
	
	/**
	 * ini 파일내의 각 섹션명을 구분하기 위한 값.(Ex. [premium])
	 */
	protected abstract String getKey();
	
	protected abstract LoginStore createStore();
	
	/**
	 * Creates the ini store for the given file and section.
	 * 
	 * @param iniFileName
	 * @param sectionName
	 */
	private IniFile createIniStore(String iniFileName, String sectionName) {
		return new IniFile(iniFileName, sectionName);
	}
	
	public LoginStore getLoginStore() {
		return this.settingsStore;
	}
	
	public void load() {
		iniStore.load();
	}
	
	/**
	 * Call after construction. Without an ini file the divider starts at 170 and no account data
	 * is deserialized.
	 */
	public void initialize() {
		if (iniStore.exists()) {
			readSettings(); // load from the ini file
		} else {
			applyDefaults(); // use default
		}
	}

	private void readSettings() {
		int dividerPos = iniStore.getInt(sectionName, dividerKey);
		this.settingsStore.saveDividerLocation(dividerPos);
		
		String account = iniStore.getString(sectionName, accountKey);
		this.settingsStore.deserialize(account);
	}
	
	private void applyDefaults() {
		this.settingsStore.saveDividerLocation(170);
	}
	
	/**
	 * Order matters: values are set in the ini store before commit writes it.
	 */
	public void shutdown() {
		saveSettings();
		iniStore.commit();	// 실제로 저장함.
	}
	
	private void saveSettings() {
		
		int dividerPos = this.settingsStore.getDividerLocation();
		iniStore.setInt(sectionName, dividerKey, dividerPos);
		this.settingsStore.saveDividerLocation(dividerPos);
		
		String account = this.settingsStore.serialize();
		iniStore.setString(sectionName, accountKey, account);
	}
}
