/*
 * Builds the body of an issue panel for a sync conflict. The body holds a warning message naming
 * the local file and a primary action taken from the view's action map under "uploadonline". It
 * also holds a secondary action that removes the local cached copy, and one detail line for the
 * local side.
 */
package com.tf.filemanager.ui;

import java.util.regex.Matcher;

import javax.swing.JPanel;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbSyncEntry;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.action.RemoveLocalAction;

class ConflictIssuePanel extends IssuePanel {

  ConflictIssuePanel(final FileManagerPanel view, final CompareResultHolder result) {
    super(view, result);
    buildLayout();
  }

  @Override
  public JPanel createBody() {
    final ConflictBodyPanel panel = new ConflictBodyPanel();
    panel.setPrimaryAction(view.getActionMap().get("uploadonline"));
    panel.setSecondaryAction(new RemoveLocalAction(view, result.getCompareResult()
      .getLocalCachePath()));

    final SyncItem localInfo = result.getCompareResult().getLocalFileInfo();
    // local info
    final String localFileName = localInfo.getName();
    // The local detail line shows the manager's title as its location, not the file's own path.
    final String localPath = view.getManager().getTitle();
    String localupdateTime = localInfo.getClientModifiedTime();
    // SMB entries keep their modified time in a form read by SmbSyncUtil.parseTimeMillis, so the
    // label gets epoch milliseconds as a decimal string. Other items pass their time through
    // unchanged.
    if (localInfo instanceof SmbSyncEntry) {
      final long time = SmbSyncUtil.parseTimeMillis(localInfo.getClientModifiedTime());
      localupdateTime = String.valueOf(time);
    }

    final String CONFLICT_MSG =
      "<html><font color=red>" + FileManagerStrings.getString("MSG_CONFLICT_TITLE")
        + " </font>";
    final String message2 =
      CONFLICT_MSG + FileManagerStrings.getString("MSG_REMOVE_CONFLICT");
    // quoteReplacement stops a '$' or '\' in the file name from being read as a group reference by
    // replaceAll. Every %FILENAME% in the message is replaced.
    panel.setMessage(message2.replaceAll("%FILENAME%", Matcher.quoteReplacement(localFileName)));
    // The online side is left blank, so only local details appear for a conflict.
    panel.setOnlineInfo("");
    panel.setLocalInfo(buildDetailLabel(
      FileManagerStrings.getString("SID_LOCAL_LABEL"),
      localPath,
      localupdateTime));

    return panel;
  }

  @Override
  public String getTitle() {
    return FileManagerStrings.getString("SID_ISSUE_CONFLICT_CHANGE");
  }
}
