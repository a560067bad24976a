/*
 * Refreshes the file detail panel once the file table selection settles. It clears the panel and
 * hides the sync bar when several rows are selected. For one row it fills local size, created and
 * modified values, reading the cached file on disk when it exists and the sync item's recorded
 * metadata otherwise. Online values are filled only while the manager is logged in. Times held by
 * SMB entries are converted to epoch milliseconds through SmbSyncUtil before display, and at the
 * end the file view card is made visible.
 */
package com.tf.filemanager.ui;

import java.io.File;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.FileSyncItem;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbSyncEntry;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;

public class FileSelectionListener implements ListSelectionListener {
  private FileManagerPanel view;

  public FileSelectionListener(FileManagerPanel v) {
    this.view = v;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Intermediate events fire while the selection is still being dragged, so only the final
    // settled state is handled.
    if (e.getValueIsAdjusting()) {
      return;
    }
    FileBrowserPanel panel = view.getContentView();
    DetailCardPanel state = panel.getSyncInfoBar();
    FileDetailPanel detailPanel = (FileDetailPanel) state.getFileView();
    // Clearing happens before any early return, so values from the previously selected file never
    // stay on screen.
    detailPanel.clearInfo();
    JTable filetable = panel.getFileTable();

    if (filetable.getSelectedRowCount() > 1) {
      // show none or just one number of files selected
      panel.setSyncBarVisible(false);
      return;
    }
    int sel = filetable.getSelectedRow();

    // A value of -1 means nothing is selected. The panel stays cleared and the file view card's
    // visibility is left as it was.
    if (sel < 0) {
      return;
    }

    // Guards against a selected index that is past the model's last row.
    if (filetable.getModel().getRowCount() <= sel) {
      return;
    }
    // Update button visibility
    panel.updateActionStates(sel);

    detailPanel.showLocalInfo(true);
    // Local
    FileItem info = (FileItem) ((FileTableModel) filetable.getModel()).getItem(sel);
    if (info == null) {
      return;
    }
    SyncItem local = info.getCompareResult().getLocalFileInfo();
    if (local != null) {
      String localSize = "0";
      String localModified = "0";
      String path = local.getLocalCachePath();
      // A null or empty cache path shows "0" for both size and modified time.
      if (path == null || path.equals("")) {
        localSize = "0";
        localModified = "0";
      } else {
        File localFile = new File(path);
        // A cached file on disk takes precedence over the recorded metadata: its real length and
        // lastModified time (epoch ms) are shown.
        if (localFile.exists()) {
          localSize = String.valueOf(localFile.length());
          localModified = String.valueOf(localFile.lastModified());
        } else {
          localSize = local.getSize();
          localModified = local.getServerModifiedTime();
          // below for SmbSyncEntry
          if (local instanceof SmbSyncEntry) {
            long time = SmbSyncUtil.parseTimeMillis(local.getServerModifiedTime());
            localModified = String.valueOf(time);
          }
        }
      }
      detailPanel.setLocalSizeText(localSize);
      // The created text comes from getEtag. For SMB entries that value is parsed as a time, just
      // like the modified time.
      String localCreated = local.getEtag();
      if (local instanceof SmbSyncEntry) {
        long time = SmbSyncUtil.parseTimeMillis(local.getEtag());
        localCreated = String.valueOf(time);
      }
      detailPanel.setLocalCreatedText(localCreated);
      detailPanel.setLocalModifiedText(localModified);
    } else if (info.getCompareResult().getLocalCachePath() != null) {
      File localFile = new File(info.getCompareResult().getLocalCachePath());
      detailPanel.setLocalSizeText(Long.toString(localFile.length()));
      detailPanel.setLocalModifiedText(Long.toString(localFile.lastModified()));
    }
    // When logged out, online info is hidden with the notice flag true. When logged in without a
    // server item, it is hidden with the flag false.
    if (view.getManager().isLoggedIn()) {
      // Online
      CompareResult selected = info.getCompareResult();
      if (selected != null) {
        SyncItem server = selected.getServerFileInfo();
        if (server != null) {
          if (server instanceof FileSyncItem) {
            FileSyncItem serverInfo = (FileSyncItem) server;
            detailPanel.setOnlineCreatedText(serverInfo.getEtag());
            detailPanel.setOnlineSizeText(serverInfo.getSize());
            detailPanel.setOnlineModifiedText(serverInfo.getServerModifiedTime());
            detailPanel.setOnlineEditorText(serverInfo.getServerLastModifier());
          } else if (server instanceof SmbSyncEntry) {
            SmbSyncEntry serverInfo = (SmbSyncEntry) server;
            // For SMB, the editor name comes from the RID info, and the created and modified
            // strings are parsed into epoch milliseconds.
            detailPanel.setOnlineEditorText(serverInfo.getRidInfo().getName());
            long time = SmbSyncUtil.parseTimeMillis(serverInfo.getEtag());
            detailPanel.setOnlineCreatedText(String.valueOf(time));
            detailPanel.setOnlineSizeText(serverInfo.getSize());
            time = SmbSyncUtil.parseTimeMillis(serverInfo.getServerModifiedTime());
            detailPanel.setOnlineModifiedText(String.valueOf(time));
          }
          // Online info is shown for any server item, but its fields are filled only for
          // FileSyncItem and SmbSyncEntry.
          detailPanel.showOnlineInfo(true);
        } else {
          detailPanel.showOnlineInfo(false);
          detailPanel.setOnlineNoticeText(false);
        }
      }
    } else {
      detailPanel.showOnlineInfo(false);
      detailPanel.setOnlineNoticeText(true);
    }
    state.setFileViewVisible(true);
  }
}
