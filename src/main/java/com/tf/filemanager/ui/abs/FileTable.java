/*
 * File table named "CacheTable" that records the single selected row on each mouse press.
 */
package com.tf.filemanager.ui.abs;

import java.awt.event.MouseEvent;

class FileTable extends ResultTable {
	
	final FileBrowserPanel owner;
	
	FileTable(FileBrowserPanel owner) {
		
		this.owner = owner;
		setName("CacheTable"); //$NON-NLS-1$
	}
	
	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED: {
			// Saved before super handles the press, so the value is the selection as it was before
			// this click; with zero or several rows it is cleared to null.
			if (getSelectedRowCount() == 1) {
				putClientProperty("oldSelectedRow", getSelectedRow());	//$NON-NLS-1$
			} else {
				putClientProperty("oldSelectedRow", null);	//$NON-NLS-1$
			}
		}
		}
		
		// Every event, pressed or not, still gets default handling.
		super.processMouseEvent(e);
	}
}
