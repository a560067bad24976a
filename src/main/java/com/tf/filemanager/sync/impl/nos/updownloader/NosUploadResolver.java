/*
 * Singleton executor built at class load behind a private constructor; execute runs the list
 * task's own execute, so for an upload job it returns that job's FileResultWrapper or lets its
 * SyncException pass through.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.iface.RequestExecutor;
import com.tf.filemanager.sync.result.FileResultWrapper;

public class NosUploadResolver
    implements RequestExecutor {

  private static RequestExecutor instance;

  static {
    instance = new NosUploadResolver();
  }
  
  private NosUploadResolver() {
    
  }

  public static RequestExecutor getInstance() {
    return instance;
  }

  @Override
  public FileResultWrapper execute(SyncListTask task)
      throws SyncException {
    return task.execute();
  }

}
