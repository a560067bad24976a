/*
 * Singleton executor built at class load behind a private constructor, so getInstance is the only
 * way to reach it; execute delegates to the list operation's own execute and lets its result or
 * SyncException pass through.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListOperation;
import com.tf.filemanager.sync.iface.OperationExecutor;
import com.tf.filemanager.sync.result.FileResultWrapper;

public class NosDownloadResolver
    implements OperationExecutor {

  private static OperationExecutor instance;

  static {
    instance = new NosDownloadResolver();
  }
  
  private NosDownloadResolver() {
    
  }

  public static OperationExecutor getInstance() {
    return instance;
  }

  @Override
  public FileResultWrapper execute(SyncListOperation task)
      throws SyncException {
    return task.execute();
  }

}
