/*
 * Runs a background loop that checks the local folder against sync storage about once a minute and
 * acts on what it finds. When logged in it starts a sync; when logged out it refreshes the cached
 * file list. In both cases it then shows how many files are waiting to upload. A pass is skipped
 * while a file-table or folder-tree cell is being edited, while FileManagerHolder holds a handler,
 * while the controller reports an active sync, or once the thread is interrupted. startMonitoring
 * starts the thread, and the loop ends only after requestStop has set the stop flag.
 */
package com.tf.filemanager.ui;

import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;

/**
 * Local Folder를 감시하고, 변경사항이 발생할 경우 Sync를 수행하여 업로드를 진행한다. 
 *
 */
public class LocalMonitorThread extends Thread {
	FileManagerPanel controller;
	/**
	 * Captured once in the constructor, while canSync looks up the content view again on every
	 * pass.
	 */
	FileBrowserPanel window;
	FolderTreeBuilder localView;
	/**
	 * Read and written only through the synchronized accessors, so the flag set from another
	 * thread is seen by the loop.
	 */
	boolean stopRequested;
	/**
	 * Set by startMonitoring; when true the first iteration syncs before the first one-minute
	 * sleep, and it is cleared after that sync.
	 */
	boolean changed = false;
	
	public LocalMonitorThread(FileManagerPanel controller) {
		super("LocalMonitorThread");
		this.controller = controller;
		this.window = controller.getContentView();
		this.localView = window.getFolderTreePanel();
		stopRequested = false;
	}
	
	public void run() {
		DebugLog.info(DebugCategory.COMMON, "LocalMonitorThread.run : Start");

		while (!isStopRequested()) {
			try {
				// Handles changes already known at start-up right away instead of waiting a full
				// minute.
				if (canSync() == true && changed == true) {
					performSync();
					changed = false;
				}
				
				// 60000 ms between passes; an interrupt here jumps to the catch, skips this pass's
				// sync and goes back to the stop check.
				sleep(60000);
				
				if (canSync() == true) {
					DebugLog.info(DebugCategory.COMMON, "LocalMonitorThread.run : Run");
					performSync();
				}
			} catch (InterruptedException e) {
				//stopRequested. loop 내에서 처리된다.
			}
		}

		DebugLog.info(DebugCategory.COMMON, "LocalMonitorThread.run : Stop");
	}

	public synchronized void requestStop() {
		this.stopRequested = true;
	}

	public synchronized boolean isStopRequested() {
		return stopRequested;
	}
	
	/**
	 * Each check is made fresh on every call, because editing, handler and sync state change while
	 * the thread sleeps.
	 */
	private boolean canSync() {
		FileBrowserPanel browser = controller.getContentView();
		JTable table = browser.getFileTable();
		JTree tree = browser.getFolderTree();
		
		if (table.isEditing() || tree.isEditing()) {
			return false;	
		}
		
		// Any registered handler blocks the pass, whatever it is.
		if (FileManagerHolder.getHandler() != null) {	
			return false;
		}
		
		if (controller.isSyncActive()) {
			return false;
		}
		
		// Stops a pass that started just before an interrupt from touching the UI or the manager.
		if(isInterrupted()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Takes the session and login state before the comparison so hasChanges can drop the results
	 * if either changed while compareLocalFiles was running.
	 */
	private void performSync() {
		FileManager fileManager = controller.getManager();
		SyncStorage storage = fileManager.getSyncConfig();
		LoginInfo newSession = fileManager.getSession();
		boolean wasLoggedIn = fileManager.isLoggedIn();
		
		// Without a session nothing is compared and the displayed upload count is left as it was.
		if (newSession == null) {
			return;
		}
		List list = storage.compareLocalFiles(newSession);
		boolean bChange = hasChanges(newSession, wasLoggedIn, list);
		
		if (bChange) {
			if (wasLoggedIn) {
				// Login, syncing and interrupt state are checked again just before doSync, since
				// they may have changed during the comparison.
				if (fileManager.isLoggedIn() && !fileManager.isSyncing()
						&& !isInterrupted()) {
					fileManager.doSync(true);
				}
			} else { // not login
				// Offline, the comparison result itself is used to refresh the cached list view.
				if (!fileManager.isLoggedIn()) {
					CacheTableViewUpdater.refreshFileList(fileManager, window.getFolderTreePanel(), newSession, list);
				}
			}
			
			// Only UPLOAD entries are counted, though REMOVE also counts as a change; for example
			// 2 UPLOAD and 1 REMOVE results show 2.
			int filesToUpload = countUploads(list);
			
			window.showUploadCount(filesToUpload);
			
			DebugLog.info(DebugCategory.COMMON, "LocalMonitorThread.update : Find " + filesToUpload + " files to upload");
		} else { // 변화가 없었을 때
			
			window.showUploadCount(0);
			DebugLog.info(DebugCategory.COMMON, "LocalMonitorThread.update : No changed");
		}
	}
	
	/**
	 * compare only "UPLOAD" and "REMOVE" action
	 * 
	 * @param newSession
	 * @param wasLoggedIn
	 * @param list: compare results
	 */
	private boolean hasChanges(LoginInfo newSession, boolean wasLoggedIn, List list) {
		FileManager fileManager = this.controller.getManager();
		LoginInfo oldSession = fileManager.getSession();
		boolean bChange = false;
		
		// A different session id means the results belong to another session, so they are reported
		// as no change.
		if(!oldSession.getId().equals(newSession.getId())) {
			return false;
		}
		
		// Login state flipped during the comparison, so the results are discarded the same way.
		if(wasLoggedIn != fileManager.isLoggedIn()) {
			return false;
		}
		
		// Stops at the first UPLOAD or REMOVE; other action types never count as a change.
		for (int i = 0; i < list.size(); i++) {
			CompareResult result = (CompareResult) list.get(i);
			if (result.getActionType() == SyncAction.UPLOAD ||
					result.getActionType() == SyncAction.REMOVE ) {
				bChange = true;
				break;
			}
		}
		
		return bChange;
	}
	
	/**
	 * count "UPLOAD"
	 * 
	 * @param list
	 * @return uploadCount
	 */
	private int countUploads(List list) {
		int uploadCount = 0;
		for(Object object :list) {
			CompareResult result = (CompareResult) object;
			if (result.getActionType() == SyncAction.UPLOAD) {
				uploadCount++;
			}
		}
		
		return uploadCount;
	}

	/**
	 * Thread.start may run only once per thread, so a second call throws
	 * IllegalThreadStateException.
	 */
	public synchronized void startMonitoring(boolean changed) {
		this.changed = changed;
		start();
	}
}
