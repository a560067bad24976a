/*
 * Action listener that, on any action event, passes the owner field of its MoveErrorRunnable to
 * MoveWorker.cleanupFor.
 */
package com.tf.filemanager.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*default*/class ReloadActionListener implements ActionListener {
	final MoveErrorRunnable owner;

	/*default*/ ReloadActionListener(MoveErrorRunnable owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		MoveWorker.cleanupFor(owner.owner);
	}
}
