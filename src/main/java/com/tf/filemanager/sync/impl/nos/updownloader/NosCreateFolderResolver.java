/*
 * Singleton result producer, built at class load, whose produce simply runs the given operation's
 * own execute and returns its issue result unchanged.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.filemanager.sync.absclass.SyncOperation;
import com.tf.filemanager.sync.iface.ResultProducer;
import com.tf.filemanager.sync.result.ItemIssueBase;

public class NosCreateFolderResolver
    implements ResultProducer {

  private static ResultProducer instance;

  static {
    instance = new NosCreateFolderResolver();
  }

  public static ResultProducer getInstance() {
    return instance;
  }

  @Override
  public ItemIssueBase produce(SyncOperation task) {
    return task.execute();
  }

}
