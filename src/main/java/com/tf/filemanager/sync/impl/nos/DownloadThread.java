/*
 * Runs a download pass on its own thread: each CompareResult in localFiles becomes a list task
 * from the manager, is run through the reporter, and its outcome becomes a result holder. Calls go
 * notifyStarted, then notifyStatus(100) and notifyMessage per item, then one notifyList with all
 * collected holders. If an Exception escapes the loop, notifyList still receives whatever was
 * collected so far.
 */
package com.tf.filemanager.sync.impl.nos;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.filemanager.sync.absclass.AbstractSyncWorker;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncListOperation;
import com.tf.filemanager.sync.iface.OperationExecutor;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncResultCode;

import java.util.ArrayList;
import java.util.List;

class DownloadThread extends AbstractSyncWorker {
	final NosSyncManager manager;
	

	public DownloadThread(NosSyncManager manager, SyncEngine engine, List localFiles, List serverFiles) {
		super(engine, localFiles, serverFiles);
		this.manager = manager;
	}

	@Override
	public void run() {
		ArrayList errorCases = new ArrayList();
		try {
			manager.notifyStarted();
			OperationExecutor operator = manager.createReporter();
			
			for (CompareResult compare : (List<CompareResult>) localFiles) {
				// 받을래~
				CompareResultHolder ers = null;
				manager.notifyStatus(100);
				// An interrupt does not end the loop; the remaining items are each marked CANCEL
				// without running their task.
				if (Thread.currentThread().isInterrupted()) {
					ers = createErrorResult(SyncResultCode.CANCEL, compare);
					errorCases.add(ers);
				} else {
					SyncListOperation op = manager.createListTask(compare, serverFiles);
					try {
						FileResultWrapper rwrapper = operator.execute(op);
						if (rwrapper.getFileResult() == SyncResultCode.SUCCESS) {
							// A successful task is downgraded to LOCAL_CANT_UPDATE_INFO_FILE when
							// the engine's checkExists reports false for this user and item.
							if(!manager.getEngine().checkExists(manager.getUser(), compare)) {
								rwrapper = new FileResultWrapper(SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
							}
						}
						ers = createErrorResult(rwrapper.getFileResult(), compare, rwrapper.getException());
						
						errorCases.add(ers);
					} catch (SyncException e) {
						ers = createErrorResult(SyncResultCode.CANCEL, compare);
						errorCases.add(ers);
					}
				}

				manager.notifyMessage(ers);

			}

			manager.notifyList(errorCases);

		} catch (Exception e) {
			manager.notifyList(errorCases);
			DebugLog.logException(DebugCategory.COMMON, "DownloadThread.run", e);
		}
	}

}
