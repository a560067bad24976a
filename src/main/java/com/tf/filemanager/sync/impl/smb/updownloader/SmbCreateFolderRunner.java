/*
 * Hands a sync operation to that operation's own execute method through a shared static instance,
 * adding no SMB work of its own, and returns the produced issue as is.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.filemanager.sync.absclass.SyncOperation;
import com.tf.filemanager.sync.iface.ResultProducer;
import com.tf.filemanager.sync.result.ItemIssueBase;

/**
 * Smb용 구현.
 */
public class SmbCreateFolderRunner implements ResultProducer {

	private static ResultProducer INSTANCE = new SmbCreateFolderRunner();
	
	public static ResultProducer getInstance() {
		return INSTANCE;
	}
	
	@Override
	public ItemIssueBase produce(SyncOperation operation) {
		return operation.execute(); 
	}

}
