/*
 * Listener that brings up the file manager window owning the given message task.
 */
package com.tf.filemanager.ui.abs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NotifierActionListener implements ActionListener {
	
	final ModeMessageTask task;
	
	NotifierActionListener(ModeMessageTask task) {
		this.task = task;
	}
	
	public void actionPerformed(ActionEvent e) {
		task.owner.showWindow();
	}
}
