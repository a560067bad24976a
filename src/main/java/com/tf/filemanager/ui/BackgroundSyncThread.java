/*
 * Runs a background loop that syncs the file manager model on the interval set in ModeConfig,
 * until a stop is requested, the thread is interrupted or the application is closing. Each pass
 * rereads whether periodic sync is on and sleeps for the interval, or for one minute when periodic
 * sync is off. After waking, it syncs only if periodic sync is still on, the model is logged in
 * and canSyncNow finds no editing or other operation in progress.
 */
package com.tf.filemanager.ui;

import javax.swing.JTable;
import javax.swing.JTree;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.PlatformUtil;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

public class BackgroundSyncThread extends Thread {
	private FileManagerPanel host;
	private FileManager model;
	/**
	 * Read and written only through the synchronized accessors, so a stop set from another thread
	 * is seen by the loop.
	 */
	private boolean stopRequested;
	private int sleepMillis;

	public BackgroundSyncThread(FileManagerPanel host) {
		super("BackgroundSyncThread");

		this.host = host;
		this.model = host.getManager();
		stopRequested = false;
	}

	public void run() {
		boolean periodicSync;

		DebugLog.info(DebugCategory.COMMON, "BackgroundSyncThread.run : Start");

		// The quota is checked only once, at start; when it is exceeded, the thread logs and ends
		// without entering the loop.
		if (!host.getContentView().isQuotaExceeded()) {
			while (!isStopRequested()) {
				periodicSync = ModeConfig.isPeriodicSync();
				int term;

				if (periodicSync) {
					// periodic sync
					term = ModeConfig.getSyncIntervalMinutes();
					// Minutes are converted to milliseconds, so 15 gives 900000.
					sleepMillis = term * 60 * 1000;

					DebugLog.info(DebugCategory.COMMON, "BackgroundSyncThread.run : Term - " + term);

					try {
						sleep(sleepMillis);

						// If mode changed and sleep ended, it doesn't need to sync
						periodicSync = ModeConfig.isPeriodicSync();
						if (model.isLoggedIn() && periodicSync && canSyncNow()) {
							DebugLog.info(DebugCategory.COMMON, "BackgroundSyncThread.run : run");
							model.doSync(true);
						}
					} catch (InterruptedException e) {
						// An interrupt during sleep ends the loop by setting the stop flag.
						setStopRequested(true);
					}
				} else {
					// no periodic sync
					term = 60 * 1000;
					sleepMillis = term;
					try {
						sleep(term);

					} catch (InterruptedException e) {
						setStopRequested(true);
					}
				}
			}
		} else {
			DebugLog.info(DebugCategory.COMMON, "BackgroundSyncThread.run : Storage Over Use");
		}

		DebugLog.info(DebugCategory.COMMON, "BackgroundSyncThread.run : Stop");
	}

	public synchronized void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	public synchronized boolean isStopRequested() {
		if (PlatformUtil.isAppClosing()) {
			return true;
		}

		return stopRequested;
	}

	/**
	 * Returns false, skipping this pass until the next wake-up, when a cell in the file table or
	 * folder tree is being edited, when FileManagerHolder holds a handler, when this thread is
	 * interrupted, or when the host reports an active sync while the model is not in background
	 * mode.
	 */
	private boolean canSyncNow() {
		FileBrowserPanel contentView = host.getContentView();

		// editing on the virtual browser, no sync
		JTable fileTable = contentView.getFileTable();
		JTree folderTree = contentView.getFolderTree();
		if (fileTable.isEditing() || folderTree.isEditing()) {
			return false;
		}
		
		// another file operation holds the handler
		if (FileManagerHolder.getHandler() != null) {
		    return false;
		}

		// interrupted thread, no sync
		if (isInterrupted())
			return false;

		// not a background sync task, but sync by user action is running
		if ((host.isSyncActive()) && (!model.isBackground()))
			return false;

		return true;
	}
}
