/*
 * Singleton executor, created once at class load, whose execute hands the search operation
 * straight to its own execute and returns the rename result or lets SyncException pass through.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncSearchOperation;
import com.tf.filemanager.sync.iface.DataExecutor;
import com.tf.filemanager.sync.result.RenameIssueBase;

public class NosRenameResolver
    implements DataExecutor {

  private static DataExecutor instance;

  static {
    instance = new NosRenameResolver();
  }

  public static DataExecutor getInstance() {
    return instance;
  }

  @Override
  public RenameIssueBase execute(SyncSearchOperation task)
      throws SyncException {
    return task.execute();
  }

}
