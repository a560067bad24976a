/*
 * Abstract keyword operation, built by SyncEngine.createSearchTask, holding a storage, user,
 * CompareResult and keyword; execute returns a RenameIssueBase or throws SyncException.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.RenameIssueBase;

public abstract class SyncSearchOperation {
	protected SyncStorage engine;
	protected LoginInfo user;
	protected CompareResult resultHandle;
	/**
	 * Stored exactly as given; any handling of a null or empty keyword is left to execute.
	 */
	protected String keyword;

	public SyncSearchOperation(SyncStorage engine, LoginInfo user, CompareResult resultHandle, String keyword) {
		this.engine = engine;
		this.user = user;
		this.resultHandle = resultHandle;
		this.keyword = keyword;
	}

	public SyncStorage getEngine() {
		return this.engine;
	}

	/**
	 * execute Op
	 *
	 * @return RenameIssueBase the result
	 */
	public abstract RenameIssueBase execute() throws SyncException;
}
