/*
 * Callback contract for sync progress: start and finish with totals and result lists, transfer
 * start and finish, count and status changes, and per-item results.
 */
package com.tf.filemanager.sync.iface;

import com.tf.filemanager.sync.result.CompareResultHolder;

import java.util.List;

public interface SyncListener {

    void onSyncStarted(int total);

    void onSyncDone(List results);

    void onTransferStarted();

    void onTransferDone(List results);

    void onCountChanged(int total);

    void onStatusChanged(int status);

    void onResult(CompareResultHolder failedResult);

}
