/*
 * Event-thread task queued by onSyncStarted. For a foreground sync, it sizes and resets the
 * progress panel and places it in the dialog host in progress mode with the completion listener
 * attached. It then activates the dialog and shows it. Afterwards, if the sync is still running,
 * it writes the progress count to the status bar and shows the status icon.
 */
package com.tf.filemanager.ui;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;

class SyncStartRunnable implements Runnable {
	final int progress;
	final SyncHandler owner;

	SyncStartRunnable(SyncHandler owner, int size) {
		this.owner = owner;
		progress = size;
	}
	
	public void run() {
		if (!SyncHandler.getModel(owner).isBackground()) {
			SyncHandler.getProgressBar(owner).setTotal(progress);
			SyncHandler.getProgressBar(owner).reset();
			
			SyncHandler.getListenerHost(owner).setMode(DialogMode.PROGRESS);
			SyncHandler.getListenerHost(owner).setContent(SyncHandler.getProgressBar(owner));
			SyncHandler.getListenerHost(owner).addCloseListener(SyncHandler.getListener(owner));
			((BusyModalDialog) SyncHandler.getListenerHost(owner)).setActive(true);

			SyncHandler.getView(owner).setDialogVisibleLater(true);
		}
		
		// a sync that ended before this ran has already shown its completion in the status bar
		if (!owner.isSyncing()) {
			return;
		}
		String pregress = FileManagerStrings.getString("MSG_STATUS_SYNC_PREGRESS");
		SyncHandler.getStatusLabel(owner).setStatusText(pregress + "(" + SyncHandler.getProgressCount(owner)
				+ "/" + SyncHandler.getTotalCount(owner) + ")");
		SyncHandler.getStatusLabel(owner).setIconVisible(true);
	}
}
