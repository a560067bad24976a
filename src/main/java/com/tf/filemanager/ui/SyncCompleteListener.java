/*
 * When the modal dialog closes during an active sync, it stops syncing, loads the sync listener's
 * results into the model and folder tree, and stamps the status bar with the completion time. It
 * then hides the dialog and starts a cache table update. In every case it also queues its own
 * removal from the dialog host.
 */
package com.tf.filemanager.ui;

import java.util.List;

import javax.swing.SwingUtilities;

import com.tf.common.swing.DialogMode;
import com.tf.common.swing.ModalCloseListener;

class SyncCompleteListener implements ModalCloseListener {
  final SyncHandler owner;

  SyncCompleteListener(SyncHandler handler) {
    this.owner = handler;
  }

  public void dialogClosed(DialogMode mode) {
    if (SyncHandler.getView(this.owner).isSyncActive()) {
      SyncHandler.getView(this.owner).stopSyncing();
      // Results are read from the handler registered as the view's sync listener, whose syncing
      // flag is cleared first.
      SyncHandler handler = SyncHandler.getView(this.owner).getSyncListener();
      handler.setSyncing(false);
      List results = handler.getResults();
      SyncTableUtils.populateModel(SyncHandler.getModel(this.owner), SyncHandler.getView(this.owner).getContentView().getFolderTreePanel(),
        results);
      long now = System.currentTimeMillis();
      // The current time is passed as an epoch-millisecond string, the same string form the other
      // displayed times use.
      String completedTime = FileManagerUtil.formatDate(String.valueOf(now));
      SyncStatusPanel statusBar = SyncHandler.getView(this.owner).getStatusBar();
      statusBar.setStatusText(FileManagerStrings.getString("MSG_STATUS_SYNC_COMPLETE") + " " + completedTime);
      statusBar.setIconVisible(false);
      SyncHandler.getView(this.owner).setDialogVisibleLater(false);
      CacheTableViewUpdater.startSync(SyncHandler.getModel(this.owner), SyncHandler.getView(this.owner).getContentView().getFolderTreePanel(), true);
    }

    // Removal is queued rather than done at once, so this listener is detached only after the
    // current close notification has finished.
    SwingUtilities.invokeLater(new RemoveCloseListenerTask(this));
  }
}
