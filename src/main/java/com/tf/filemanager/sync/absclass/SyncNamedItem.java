package com.tf.filemanager.sync.absclass;

import com.tf.filemanager.sync.iface.PathProvider;

/**
 * Base for items that carry only a name. The no-arg constructor leaves the name null until setName
 * is called.
 */
public abstract class SyncNamedItem implements PathProvider {

	protected String name;

	/**
	 * Creates a new instance of SyncNamedItem
	 */
	public SyncNamedItem() {
	}

	/**
	 * Creates a new instance of SyncNamedItem
	 */
	public SyncNamedItem(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
