/*
 * Swing action that first cancels the owning CacheTableCellEditor and then removes the editor
 * component from the table.
 */
package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

class RemoveEditorAction extends AbstractAction {
	final JTable table;
	final CacheTableCellEditor owner;

	RemoveEditorAction(CacheTableCellEditor owner, JTable table) {
		super();
		this.owner = owner;
		this.table = table;
	}

	public void actionPerformed(ActionEvent event) {
		owner.cancelCellEditing();
		table.removeEditor();
	}
}
