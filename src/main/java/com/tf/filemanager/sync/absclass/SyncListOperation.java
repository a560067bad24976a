/*
 * Abstract list operation bound at construction to a storage, a user, a CompareResult and a list
 * of entries; subclasses implement execute, returning a FileResultWrapper or throwing
 * SyncException. SyncEngine.createListTask builds these.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.FileResultWrapper;

import java.util.List;

public abstract class SyncListOperation {
	protected SyncStorage engine;
	protected LoginInfo user;
	protected CompareResult resultHandle;
	protected List list;

	public SyncListOperation(SyncStorage engine, LoginInfo user, CompareResult resultHandle, List list) {
		this.engine = engine;
		this.user = user;
		this.resultHandle = resultHandle;
		this.list = list;
	}

	public SyncStorage getEngine() {
		return this.engine;
	}

	/**
	 * execute Op
	 *
	 * @return FileResultWrapper the result
	 */
	public abstract FileResultWrapper execute() throws SyncException;
}
