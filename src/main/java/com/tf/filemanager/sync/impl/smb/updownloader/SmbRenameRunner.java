/*
 * Carries out a search operation through a shared static instance by calling the operation's
 * execute method, returning its RenameIssueBase unchanged and letting SyncException reach the
 * caller.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncSearchOperation;
import com.tf.filemanager.sync.iface.DataExecutor;
import com.tf.filemanager.sync.result.RenameIssueBase;

/**
 * Smb용 구현.
 */
public class SmbRenameRunner implements DataExecutor {

	private static DataExecutor INSTANCE = new SmbRenameRunner();

	public static DataExecutor getInstance() {
		return INSTANCE;
	}

	@Override
	public RenameIssueBase execute(SyncSearchOperation operation)
			throws SyncException {

		return operation.execute();
	}

}
