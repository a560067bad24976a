package com.tf.filemanager.ui;

class SelectionRefreshTask implements Runnable {
  final InvokeLaterTask owner;

  SelectionRefreshTask(InvokeLaterTask task) {
    this.owner = task;
  }

  public void run() {
    CacheTableCellEditor.getTable(this.owner.owner.editor).getSelectionModel().setSelectionInterval(
      CacheTableCellEditor.getEditRow(this.owner.owner.editor),
      CacheTableCellEditor.getEditRow(this.owner.owner.editor));
    CacheTableCellEditor.getView(this.owner.owner.editor).getManager().reloadFiles();
    CacheTableCellEditor.getView(this.owner.owner.editor).getManager().refreshStatus();
    CacheTableCellEditor.getView(this.owner.owner.editor).setSyncButtonEnabled(true);
    CacheTableCellEditor.getView(this.owner.owner.editor).hideDialogLater(false);
  }
}
