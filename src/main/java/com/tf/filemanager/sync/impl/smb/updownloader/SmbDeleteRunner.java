/*
 * Passes a delete command to the command's own execute method through a shared static instance and
 * returns the resulting issue unchanged; a SyncException from the command reaches the caller.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.filemanager.sync.absclass.SyncCommandWithResult;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.iface.TaskExecutor;
import com.tf.filemanager.sync.result.IssueBase;

public class SmbDeleteRunner implements TaskExecutor {

	private static TaskExecutor INSTANCE = new SmbDeleteRunner();
	
	public static TaskExecutor getInstance() {
		return INSTANCE;
	}
	
	@Override
	public IssueBase execute(SyncCommandWithResult operation)
			throws SyncException {
		
		return operation.execute();
	}

}
