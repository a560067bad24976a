/*
 * Tree node wrapping one SyncItem; saveLocalInfoFile writes its getLocalPath value as file
 * content.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.filemanager.sync.iface.PathProvider;

public abstract class SyncEntryNode implements PathProvider {
	protected SyncItem item;


	public SyncItem getItem() {
		return item;
	}

	public void setItem(SyncItem item) {
		this.item = item;
	}

	public abstract String getLocalPath();

}
