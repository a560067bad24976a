package com.tf.filemanager.sync.iface;

import com.tf.filemanager.sync.result.CompareResultHolder;

import java.util.List;

public interface SyncListener {

    void onProgress(int progress);

    void onFilesChanged(List changeSet);

    void onComplete();

    void onListUpdated(List auxList);

    void onCountChanged(int total);

    void onStatusChanged(int status);

    void onResult(CompareResultHolder failedResult);

}
