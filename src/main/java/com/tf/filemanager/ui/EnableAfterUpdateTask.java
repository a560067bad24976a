/*
 * Runnable that puts the issue view back into edit mode and hides its dialog. It reaches the view
 * through the owning IssueTreeSelectionListener.
 */
package com.tf.filemanager.ui;

class EnableAfterUpdateTask implements Runnable {
  final IssueTreeSelectionListener owner;

  EnableAfterUpdateTask(IssueTreeSelectionListener listener) {
    this.owner = listener;
  }

  public void run() {
    IssueTreeSelectionListener.getView(this.owner).setEditMode(true);
    IssueTreeSelectionListener.getView(this.owner).setDialogVisibleLater(false);
  }
}
