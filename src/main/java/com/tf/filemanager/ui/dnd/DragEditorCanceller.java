/*
 * Drops any cell edit in progress on a table as soon as a drag gesture is recognised on it, so a
 * drag never starts with an editor open.
 */
package com.tf.filemanager.ui.dnd;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;

import javax.swing.JTable;

public class DragEditorCanceller implements DragGestureListener {
	
	private JTable table;
	
	public DragEditorCanceller(JTable table) {
		this.table = table;
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		// removeEditor discards the editor without storing its value.
		if (table.isEditing()) {
			table.removeEditor();
		} 
	}

}
