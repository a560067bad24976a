/*
 * Singleton executor, created once at class load, whose execute hands the copy operation straight
 * to its own execute and returns the move result or lets SyncException pass through.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.filemanager.sync.absclass.SyncCopyOperation;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.iface.InfoExecutor;
import com.tf.filemanager.sync.result.MoveResultBase;

public class NosMoveResolver
    implements InfoExecutor {

  private static InfoExecutor instance;

  static {
    instance = new NosMoveResolver();
  }

  public static InfoExecutor getInstance() {
    return instance;
  }

  @Override
  public MoveResultBase execute(SyncCopyOperation task)
      throws SyncException {
    return task.execute();
  }

}
