package com.tf.filemanager.sync.iface;

import com.tf.filemanager.sync.absclass.SyncCommandWithResult;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.result.IssueBase;

/**
 * Runs a SyncCommandWithResult and returns an IssueBase. Failure is reported by throwing
 * SyncException, not through the result.
 */
public interface TaskExecutor {
    /**
     * Performs the given action and produces the result of operation.
     * 
     * @param   action
     * The operation to perform.
     * 
     * @return  the result of operation.
     * 
     * @throws  SyncException
     * be thrown if the action cannot be performed.
     */
    IssueBase execute(SyncCommandWithResult action) throws SyncException;
}
