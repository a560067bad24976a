/*
 * Runnable that runs after a reload and shows the storage overuse message when the quota is
 * exceeded. Otherwise it hides the dialog.
 */
package com.tf.filemanager.ui.abs;

import com.tf.webtop.premium.abs.filemanager.ModeConfig;

class QuotaCheckRunnable implements Runnable {
	
	final ReloadDoneCallback task;
	
	QuotaCheckRunnable(ReloadDoneCallback task) {
		this.task = task;
	}
	
	public void run() {
		
		// 용량 초과 시 메시지를 보여주고, 아니면 dialog를 숨긴다.
		if(task.owner.getController().getContentView().isQuotaExceeded()){
			// Only in mode 1 is the overuse message shown; in other modes the dialog is left as it
			// is.
			if (1 == ModeConfig.getMode()) {
				task.owner.getController().showStorageOverUse();
			}
		} else {
			task.owner.getController().setDialogVisibleLater(false);
		}
	}
}
