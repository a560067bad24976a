package com.tf.filemanager.sync.iface;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncSearchOperation;
import com.tf.filemanager.sync.result.RenameIssueBase;

/**
 * Runs a SyncSearchOperation and returns a RenameIssueBase. Failure is reported by throwing
 * SyncException, not through the result.
 */
public interface DataExecutor {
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
    RenameIssueBase execute(SyncSearchOperation action) throws SyncException;
}
