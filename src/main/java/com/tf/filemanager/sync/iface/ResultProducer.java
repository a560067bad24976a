package com.tf.filemanager.sync.iface;

import com.tf.filemanager.sync.absclass.SyncOperation;
import com.tf.filemanager.sync.result.ItemIssueBase;

/**
 * Defines a procedure to create a result for the given syncOp.
 */
public interface ResultProducer {
    /**
     * @param   syncOp
     * the operation for which a new result is to be created.
     * @return  a new result implementation.
     */
    ItemIssueBase produce(SyncOperation syncOp);
}
