/*
 * Ends an in-place cell edit when the editor loses focus, unless the edit was already cancelled. A
 * name equal to the old one, ignoring case, cancels the edit, and any other name commits it.
 */
package com.tf.filemanager.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class CacheTableEditorFocusListener implements FocusListener {
  final CacheTableCellEditor owner;

  CacheTableEditorFocusListener(CacheTableCellEditor editor) {
    this.owner = editor;
  }

  public void focusGained(FocusEvent event) {
  }

  public void focusLost(FocusEvent event) {
    if (!CacheTableCellEditor.isCancelled(this.owner)) {
      CacheTableCellEditor editor = this.owner;
      String newName = (String)editor.getCellEditorValue();
      String oldName = CacheTableCellEditor.getOldName(this.owner);
      // Letter case is ignored here, so "Report.txt" changed to "report.TXT" counts as unchanged
      // and the edit is discarded.
      if (oldName.equalsIgnoreCase(newName)) {
        editor.cancelCellEditing();
      } else {
        editor.stopCellEditing();
      }

    }
  }
}
