package com.tf.filemanager.sync.iface;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListOperation;
import com.tf.filemanager.sync.result.FileResultWrapper;

/**
 * Runs a SyncListOperation and returns a FileResultWrapper. Failure is reported by throwing
 * SyncException, not through the result.
 */
public interface OperationExecutor {
    /**
     * Performs the given action and produces the result of operation.
     * 
     * @param   action
     * the operation to perform.
     * 
     * @return  the result of operation.
     * 
     * @throws  SyncException
     * be thrown if the action cannot be performed.
     */
	FileResultWrapper execute(SyncListOperation action) throws SyncException;

}
