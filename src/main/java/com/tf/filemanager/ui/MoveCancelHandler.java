/*
 * Holds a MoveWorker; when cancel is called, with any DialogMode, it logs the request and passes
 * that worker to MoveWorker.cancelMoveFor.
 */
package com.tf.filemanager.ui;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.DialogMode;
import com.tf.common.swing.ModalCloseListener;

class MoveCancelHandler implements ModalCloseListener {
	final MoveWorker owner;

	/*default*/ MoveCancelHandler(MoveWorker moveWorker) {
		super();
		this.owner = moveWorker;
	}

	public void cancel(DialogMode mode) {
		DebugLog.info(DebugCategory.COMMON, "ProgressPanelCloseHandler.modalClosed : Cancel Delete");

		MoveWorker.cancelMoveFor(owner);
	}
}
