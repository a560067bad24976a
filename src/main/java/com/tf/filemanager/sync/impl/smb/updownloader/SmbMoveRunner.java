/*
 * Carries out a copy operation through a shared static instance by calling the operation's execute
 * method, returning its MoveResultBase unchanged and letting SyncException reach the caller.
 */
package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.filemanager.sync.absclass.SyncCopyOperation;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.iface.InfoExecutor;
import com.tf.filemanager.sync.result.MoveResultBase;

/**
 * Smb용 구현.
 */
public class SmbMoveRunner implements InfoExecutor {

	private static InfoExecutor INSTANCE = new SmbMoveRunner();

	public static InfoExecutor getInstance() {
		return INSTANCE;
	}

	@Override
	public MoveResultBase execute(SyncCopyOperation operation)
			throws SyncException {

		return operation.execute();
	}

}
