/*
 * Reselects the row being edited in the editor's table, restarts periodic sync, resumes auto sync,
 * enables the sync button and hides the dialog. The editor is reached through the owner chain
 * InvokeLaterTask, RenameWorker, CacheTableCellEditor.
 */
package com.tf.filemanager.ui;

class SelectionRefreshTask implements Runnable {
  final InvokeLaterTask owner;

  SelectionRefreshTask(InvokeLaterTask task) {
    this.owner = task;
  }

  public void run() {
    // Passing the same index as both ends leaves exactly that one row selected.
    CacheTableCellEditor.getTable(this.owner.owner.owner).getSelectionModel().setSelectionInterval(
      CacheTableCellEditor.getEditRow(this.owner.owner.owner),
      CacheTableCellEditor.getEditRow(this.owner.owner.owner));
    CacheTableCellEditor.getView(this.owner.owner.owner).getManager().startPeriodicSync();
    CacheTableCellEditor.getView(this.owner.owner.owner).getManager().resumeAutoSync();
    CacheTableCellEditor.getView(this.owner.owner.owner).setSyncButtonEnabled(true);
    CacheTableCellEditor.getView(this.owner.owner.owner).setDialogVisibleLater(false);
  }
}
