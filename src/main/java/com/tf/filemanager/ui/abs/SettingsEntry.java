package com.tf.filemanager.ui.abs;

public class SettingsEntry {
	private String name;
	private String value;
	private String extra;

	final SettingsStore owner;

	public SettingsEntry(SettingsStore owner, String name, String value, String extra) {
		this.owner = owner;
		this.name = name;
		this.value = value;
		this.extra = extra;
	}
	
	public String getName() {
		return this.name;
	}
  
  public void setValue(String value) {
    this.value = value;
  }
	
	public String getValue() {
		return this.value;
	}
	
	public String getExtra() {
		return this.extra;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
}
