/*
 * Holds one stored login record. The key is fixed at construction, while the location and column
 * spec can be replaced with their setters.
 */
package com.tf.filemanager.ui.abs;

public class LoginStoreEntry {
	private String name;
	private String value;
	private String extra;

	final LoginStore owner;

	public LoginStoreEntry(LoginStore owner, String name, String value, String extra) {
		this.owner = owner;
		this.name = name;
		this.value = value;
		this.extra = extra;
	}
	
	/**
	 * Returns the name given at construction; no setter exists, so the key never changes.
	 */
	public String getKey() {
		return this.name;
	}
  
  public void setLocation(String value) {
    this.value = value;
  }
	
	public String getLocation() {
		return this.value;
	}
	
	public String getColumnSpec() {
		return this.extra;
	}
	
	public void setColumnSpec(String extra) {
		this.extra = extra;
	}
}
