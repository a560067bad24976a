package com.tf.filemanager.ui.abs;

import com.tf.common.util.IniFile;

public abstract class PremiumSettings {
	private IniFile iniStore;
	private SettingsStore settingsStore;
	
	private static String iniFileName = "premium.ini";
	
	private static String sectionName = "premium";
	private static String dividerKey = "dividerPos";
	private static String accountKey = "account";
	
	public PremiumSettings() {
		iniFileName = getIniFileName();
		sectionName = getSectionName();
		
		this.iniStore = createIniStore(iniFileName, sectionName);
		this.settingsStore = createSettingsStore();
		
		// ini 파일을 읽음. (Ex. premium.ini)
		load();
	}
	
	/**
	 * ini 파일 명을 반환함. (Ex. premium.ini) 
	 */
	protected abstract String getIniFileName();
	
	/**
	 * ini 파일내의 각 섹션명을 구분하기 위한 값.(Ex. [premium])
	 */
	protected abstract String getSectionName();
	
	protected abstract SettingsStore createSettingsStore();
	
	/**
	 * Creates the ini store for the given file and section.
	 * 
	 * @param iniFileName
	 * @param sectionName
	 */
	private IniFile createIniStore(String iniFileName, String sectionName) {
		return new IniFile(iniFileName, sectionName);
	}
	
	public SettingsStore getSettingsStore() {
		return this.settingsStore;
	}
	
	public void load() {
		iniStore.load();
	}
	
	public void restoreSettings() {
		if (iniStore.exists()) {
			readSettings(); // load from the ini file
		} else {
			applyDefaults(); // use default
		}
	}

	private void readSettings() {
		int dividerPos = iniStore.getInt(sectionName, dividerKey);
		this.settingsStore.setDividerPos(dividerPos);
		
		String account = iniStore.getString(sectionName, accountKey);
		this.settingsStore.setAccount(account);
	}
	
	private void applyDefaults() {
		this.settingsStore.setDividerPos(170);
	}
	
	public void save() {
		saveSettings();
		iniStore.commit();	// 실제로 저장함.
	}
	
	private void saveSettings() {
		
		int dividerPos = this.settingsStore.getDividerPos();
		iniStore.setInt(sectionName, dividerKey, dividerPos);
		this.settingsStore.setDividerPos(dividerPos);
		
		String account = this.settingsStore.getAccount();
		iniStore.setString(sectionName, accountKey, account);
	}
}
