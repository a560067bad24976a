package com.tf.filemanager.ui.abs;

import com.tf.webtop.premium.abs.filemanager.ModeConfig;

class SyncCheckRunnable implements Runnable {
	
	final SyncCheckTask task;
	
	SyncCheckRunnable(SyncCheckTask task) {
		this.task = task;
	}
	
	public void run() {
		
		// 용량 초과 시 메시지를 보여주고, 아니면 dialog를 숨긴다.
		if(FileBrowserPanel.controllerOf(task.owner).getContentView().isQuotaExceeded()){
			if (1 == ModeConfig.getMode()) {
				FileBrowserPanel.controllerOf(task.owner).showStorageOverUse();
			}
		} else {
			FileBrowserPanel.controllerOf(task.owner).hideDialogLater(false);
		}
	}
}
