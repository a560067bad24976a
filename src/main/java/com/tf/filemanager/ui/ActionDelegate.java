package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionDelegate extends AbstractAction {
	final CacheTableCellEditor owner;

	ActionDelegate(CacheTableCellEditor owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		CacheTableCellEditor.cancelTaskFor(owner);
	}
}
