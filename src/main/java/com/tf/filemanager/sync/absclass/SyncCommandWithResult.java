/*
 * Abstract command holding a storage, a user and one CompareResult, all fixed in the constructor;
 * subclasses implement execute to return an IssueBase or throw SyncException, and
 * SyncEngine.createStatusTask produces the instances.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.IssueBase;

public abstract class SyncCommandWithResult {
	protected SyncStorage engine;
	protected LoginInfo user;
	protected CompareResult resultHandle;

	public SyncCommandWithResult(SyncStorage engine, LoginInfo user, CompareResult resultHandle) {
		this.engine = engine;
		this.user = user;
		this.resultHandle = resultHandle;
	}

	public SyncStorage getEngine() {
		return this.engine;
	}

	/**
	 * execute Op
	 *
	 * @return IssueBase the result
	 */
	public abstract IssueBase execute() throws SyncException;
}
