package com.tf.filemanager.sync.iface;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.result.FileResultWrapper;

/**
 * Performs the given task and produces its result.
 */
public interface RequestExecutor {
	/**
	 * Takes a SyncListTask. Failure is thrown as SyncException.
	 */
	FileResultWrapper execute(SyncListTask action) throws SyncException;
}
