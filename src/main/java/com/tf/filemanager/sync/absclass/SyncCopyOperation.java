/*
 * Abstract copy from a source to a target CompareResult, built by SyncEngine.createCopyOperation;
 * every field is fixed at construction and exposed through a getter, and execute returns a
 * MoveResultBase or throws SyncException.
 */
package com.tf.filemanager.sync.absclass;

import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.MoveResultBase;

public abstract class SyncCopyOperation {
	protected SyncStorage engine;
	protected LoginInfo user;
	protected CompareResult source;
	protected CompareResult target;
	/**
	 * Only stored here and returned by isOverwrite; how it changes the copy is decided by each
	 * subclass's execute.
	 */
	protected boolean overwrite;

	public SyncCopyOperation(SyncStorage engine, LoginInfo user, CompareResult source, CompareResult target, boolean overwrite) {
		this.engine = engine;
		this.user = user;
		this.source = source;
		this.target = target;
		this.overwrite = overwrite;
	}

	public SyncStorage getEngine() {
		return this.engine;
	}

	public CompareResult getSource() {
		return this.source;
	}

	public CompareResult getTarget() {
		return this.target;
	}

	public boolean isOverwrite() {
		return this.overwrite;
	}

	/**
	 * execute Op
	 *
	 * @return MoveResultBase the result
	 */
	public abstract MoveResultBase execute() throws SyncException;
}
