/*
 * Listens to a sync run but acts only when it ends. onSyncDone sorts the results into counts and
 * passes the view's folder tree builder, the sync context, the root path and whether anything is
 * pending to CacheTableViewUpdater.startSync. Every other callback is empty, and isCancelled turns
 * true once onSyncDone has run.
 */
package com.tf.filemanager.ui;

import java.util.List;

import com.tf.filemanager.sync.iface.Cancellable;
import com.tf.filemanager.sync.iface.SyncListener;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.CancelResult;
import com.tf.filemanager.sync.result.PlainCompareHolder;
import com.tf.filemanager.sync.result.SimpleErrorIssue;

/**
 * syncWorking result update
 */
class SyncResultHandler implements SyncListener, Cancellable {
    final SyncRunnable owner;
    /**
     * False until onSyncDone finishes; this is the value isCancelled returns.
     */
    private boolean loaded;

    SyncResultHandler( final SyncRunnable runnable) {
        this.owner = runnable;
        this.loaded = false;
    }

    public void onSyncStarted(final int progressStatus) {
    }

    public void onTransferStarted() {
    }

    public void onCountChanged(final int count) {
    }

    public void onStatusChanged(final int status) {
    }

    public void onResult(final CompareResultHolder holder) {
    }

    public void onTransferDone(final List list) {
    }

    public void onSyncDone( final List results) {
        final FolderTreeBuilder builder = SyncRunnable.getView( this.owner).getContentView().getFolderTreePanel();
        int pendingCount = 0;
        int errorCount = 0;
        int count = 0;
        // PlainCompareHolder results are ignored and a CancelResult counts as an error. A
        // SimpleErrorIssue in a background sync counts only as pending, and anything else counts
        // as both. Example in the background: plain, cancel and issue give pending 1 and error 1.
        for (final CompareResultHolder holder : (List<CompareResultHolder>)results) {
            if (holder instanceof PlainCompareHolder) {
                continue;
            }
            if ((holder instanceof CancelResult)) {
                ++errorCount;
            }
            else if (holder instanceof SimpleErrorIssue && SyncRunnable.getSyncContext( this.owner).isBackground()) {
                ++pendingCount;
            }
            else {
                ++count;
                ++pendingCount;
            }
        }
        // The last argument is true when any result was counted as pending.
        CacheTableViewUpdater.startSync( SyncRunnable.getSyncContext( this.owner), builder, true, null, null, SyncRunnable.getRootPath( this.owner), pendingCount > 0);
        this.loaded = true;
    }

    public boolean isCancelled() {
        return this.loaded;
    }
}
