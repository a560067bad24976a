/*
 * Singleton task executor, built once at class load, whose execute only runs the given command's
 * own execute and passes back its issue result or any SyncException.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.filemanager.sync.absclass.SyncCommandWithResult;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.iface.TaskExecutor;
import com.tf.filemanager.sync.result.IssueBase;

public class NosDeleteResolver
    implements TaskExecutor {

  private static TaskExecutor instance;

  static {
    instance = new NosDeleteResolver();
  }

  public static TaskExecutor getInstance() {
    return instance;
  }

  @Override
  public IssueBase execute(SyncCommandWithResult task)
      throws SyncException {
    return task.execute();
  }

}
