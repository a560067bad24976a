/*
 * Runs a list operation such as SmbDownloadJob by calling its execute method through the one
 * static instance, which the private constructor keeps from being duplicated elsewhere, and
 * returns its FileResultWrapper; SyncException passes through.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListOperation;
import com.tf.filemanager.sync.iface.OperationExecutor;
import com.tf.filemanager.sync.result.FileResultWrapper;

/**
 * Smb용 구현.
 */
public class SmbDownloadRunner implements OperationExecutor {

	private static OperationExecutor INSTANCE = new SmbDownloadRunner();
	
	private SmbDownloadRunner() {
		
	}

	public static OperationExecutor getInstance() {
		return INSTANCE;
	}
	
	@Override
	public FileResultWrapper execute(SyncListOperation operation) throws SyncException{
		return operation.execute(); 
	}
}
