/*
 * Runnable queued after a new issue panel has been placed in the detail panel. It revalidates the
 * detail panel, the issue panel and the browser window so their layout is recomputed. Only after
 * that does it set the file view card invisible.
 */
package com.tf.filemanager.ui;

import com.tf.filemanager.ui.abs.FileBrowserPanel;

class RevalidateTask implements Runnable {
  final ContentPanel detailPanel;
  final IssuePanel issuePanel;
  final FileBrowserPanel window;
  final DetailCardPanel state;
  final SortAwareSelectionListener selectionListener;

  RevalidateTask(SortAwareSelectionListener parent, ContentPanel detailPanel, IssuePanel panel, FileBrowserPanel window, DetailCardPanel state) {
    this.selectionListener = parent;
    this.detailPanel = detailPanel;
    this.issuePanel = panel;
    this.window = window;
    this.state = state;
  }

  public void run() {
    detailPanel.revalidate();
    issuePanel.revalidate();
    window.revalidate();
    state.setFileViewVisible(false);
  }
}
