/*
 * Runs a list task such as SmbUploadJob through the one static instance, which the private
 * constructor keeps from being duplicated elsewhere, calling the task's execute and returning its
 * FileResultWrapper; SyncException passes straight through.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.iface.RequestExecutor;
import com.tf.filemanager.sync.result.FileResultWrapper;

/**
 * Smb용 구현.
 */
public class SmbUploadRunner implements RequestExecutor {

	private static RequestExecutor INSTANCE = new SmbUploadRunner();

	private SmbUploadRunner() {
		
	}

	public static RequestExecutor getInstance() {
		return INSTANCE;
	}
	
	@Override
	public FileResultWrapper execute(SyncListTask operation) throws SyncException{
		return operation.execute();
	}
	
}
