/*
 * Holds one string, set in the constructor and read through getValue.
 */
package com.tf.filemanager.sync.absclass;

public class SyncValueHolder {
	protected String value;

	public SyncValueHolder(String value) {
		this.value = value;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}

}
