/*
 * Swing action that abandons the rename in progress by asking its owning RenameCellEditor to
 * cancel cell editing.
 */
package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelEditAction extends AbstractAction {
	final RenameCellEditor owner;

	CancelEditAction(RenameCellEditor owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.cancelCellEditing();
	}
}
