/*
 * Modal close listener that, whatever the DialogMode, passes its MoveWorker to
 * MoveWorker.cleanupFor when the dialog closes.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.DialogMode;
import com.tf.common.swing.ModalCloseListener;

class ModalCloseRefreshHandler implements ModalCloseListener {
	final MoveWorker owner;

	/*default*/ ModalCloseRefreshHandler(MoveWorker moveWorker) {
		super();
		this.owner = moveWorker;
	}
	public void modalClosed(DialogMode mode) {
		MoveWorker.cleanupFor(owner);
	}
}
