/*
 * Swing action that passes its owning CacheTableCellEditor to the editor's static cancelTaskFor
 * method when triggered.
 */
package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelRenameAction extends AbstractAction {
	final CacheTableCellEditor owner;

	CancelRenameAction(CacheTableCellEditor owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		CacheTableCellEditor.cancelTaskFor(owner);
	}
}
