/*
 * Runs an upload pass on its own thread: each CompareResult in localFiles is sent as the manager's
 * remove task through the collector, and on success its server entry is found in syncContext and
 * checked with the engine. Calls go notifyStarted, then notifyStatus(100) and notifyMessage per
 * item, then notifyList with all holders. notifyList also runs with the partial results if an
 * Exception escapes.
 */
package com.tf.filemanager.sync.impl.nos;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.filemanager.sync.absclass.AbstractSyncWorker;
import com.tf.filemanager.sync.absclass.SyncCancelException;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.iface.RequestExecutor;
import com.tf.filemanager.sync.impl.nos.datastruct.SyncDocument;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncResultCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class UploadThread extends AbstractSyncWorker {

	final NosSyncManager manager;
	
	public UploadThread(NosSyncManager manager, SyncEngine engine, List localFiles, List serverFiles) {
		super(engine, localFiles, serverFiles);
		this.manager = manager;
	}
	
	@Override
	public void run() {
		ArrayList errorCases = new ArrayList();
		try {
			manager.notifyStarted();
			
			RequestExecutor collector = manager.createCollector();
			
			for (CompareResult compare : (List<CompareResult>) localFiles) {
				CompareResultHolder ers = null;
				manager.notifyStatus(100);
				// Interruption skips the task but still records CANCEL and sends a message for
				// each remaining item.
				if (Thread.currentThread().isInterrupted()) {
					ers = createErrorResult(SyncResultCode.CANCEL, compare);
					errorCases.add(ers);
				} else {
					SyncItem serverInfo = compare.getServerFileInfo();
					SyncListTask op = manager.createRemoveTask(compare, serverFiles);
					try {
						FileResultWrapper rwrapper = collector.execute(op);
						if (rwrapper.getFileResult() == SyncResultCode.SUCCESS) {
							String localPath = compare.getLocalCachePath();
							String formattedPath = manager.getEngine().getLocalPath(manager.getUser(), localPath);
							
							SyncDocument updatedDoc = null;
							try {
								String updatedPath = formattedPath;
								File localFile = new File(localPath);
								// Directory nodes are looked up with a trailing slash.
								if (localFile.isDirectory()) updatedPath += "/";
								updatedDoc = (SyncDocument)syncContext.getNodeByPath(updatedPath);
							} catch (SyncCancelException e) {
								rwrapper = new FileResultWrapper(SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
							} if (updatedDoc != null) {
								List list = updatedDoc.getItem().getChildren();
								// Takes the first child whose real path equals the formatted path;
								// without one, serverInfo keeps the value read from compare before
								// the task ran.
								for (Iterator it = list.iterator(); it.hasNext();) {
									SyncItem serverSyncItem = (SyncItem) it.next();
									if (serverSyncItem.getRealPath().equals(formattedPath)) {
										serverInfo = serverSyncItem;
										break;
									}
								}
								
								compare.setServerFileInfo(serverInfo);
								// A SUCCESS that passed the lookup is downgraded when checkExists
								// fails.
								if(!manager.getEngine().checkExists(manager.getUser(), compare)) {
									rwrapper = new FileResultWrapper(SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
								}
							} else {
								rwrapper = new FileResultWrapper(SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
							}
						}
						ers = createErrorResult(rwrapper.getFileResult(), compare, rwrapper.getException());
						errorCases.add(ers);
					} catch (SyncException e) {
						// A SyncException from execute becomes CANCEL for this item only.
						ers = createErrorResult(SyncResultCode.CANCEL, compare);
						errorCases.add(ers);
					}
				}

				manager.notifyMessage(ers);				
			}

			manager.notifyList(errorCases);

		} catch (Exception e) {
			manager.notifyList(errorCases);
			DebugLog.logException(DebugCategory.COMMON, "UploadThread.run", e);
		}
	}
}
