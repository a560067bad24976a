package com.tf.filemanager.ui.abs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NotifierActionListener implements ActionListener {
	
	final NotifierTask task;
	
	NotifierActionListener(NotifierTask task) {
		this.task = task;
	}
	
	public void actionPerformed(ActionEvent e) {
		task.owner.showWindow();
	}
}
