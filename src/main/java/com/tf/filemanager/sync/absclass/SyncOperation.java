/*
 * Abstract single-path operation, built by SyncEngine.createDownloadTask, holding a storage, user,
 * CompareResult and path fixed at construction. Unlike its sibling operations, execute declares no
 * checked exception, so failures surface through the returned ItemIssueBase or unchecked
 * exceptions.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.ItemIssueBase;

public abstract class SyncOperation {
	protected SyncStorage engine;
	protected LoginInfo user;
	protected CompareResult resultHandle;
	protected String path;

	public SyncOperation(SyncStorage engine, LoginInfo user, CompareResult resultHandle, String path) {
		this.engine = engine;
		this.user = user;
		this.resultHandle = resultHandle;
		this.path = path;
	}

	public SyncStorage getEngine() {
		return this.engine;
	}

	/**
	 * execute Op
	 *
	 * @return ItemIssueBase the result
	 */
	public abstract ItemIssueBase execute();
}
