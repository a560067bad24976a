/*
 * Ends a rename edit when the editor loses focus, unless the edit has already finished. A name
 * equal to the original, ignoring case, cancels the edit; any other name commits it.
 */
package com.tf.filemanager.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class EditorFocusListener implements FocusListener {
	final RenameCellEditor owner;

	EditorFocusListener(RenameCellEditor owner) {
		this.owner = owner;
	}

	public void focusGained(FocusEvent event) {
	}

	public void focusLost(FocusEvent event) {
		if (RenameCellEditor.isEditFinished(owner)) {
			return;
		}
		
		String newName = (String) owner.getCellEditorValue();
		String oldName = RenameCellEditor.getOriginalName(owner);

		// For example, changing Docs to docs counts as unchanged and is cancelled.
		if (oldName.equalsIgnoreCase(newName)) {
			owner.cancelCellEditing();
		} else {
			owner.stopCellEditing();
		}
	}
}
