/*
 * Swing action that ends a rename edit. It first lets the editor cancel when the name is
 * unchanged, then stops cell editing.
 */
package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommitEditAction extends AbstractAction {
	final RenameCellEditor owner;

	CommitEditAction(RenameCellEditor owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.cancelIfUnchanged();
		owner.stopCellEditing();
	}
}
