/*
 * Runs a download pass on its own thread, turning each local compare result into a holder carrying
 * a result code. For each entry it reports progress, builds a list task through the manager, runs
 * it with the manager's reporter and passes the holder to notifyMessage. notifyStarted comes
 * first, and the finally block sends the collected results to notifyList even when an exception
 * ends the loop early.
 */
package com.tf.filemanager.sync.impl.smb;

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

/*package*/class DownloadThread extends AbstractSyncWorker {
	final SmbSyncManager manager;
	
	public DownloadThread(SmbSyncManager manager, SyncEngine engine, List<CompareResult> $localFiles, List<CompareResult> $remoteFiles) {
		super(engine, $localFiles, $remoteFiles);
	
		this.manager = manager;
	}

	@Override
	public void run() {
		
		// Result 저장
		List<CompareResultHolder> results = new ArrayList<CompareResultHolder>();
		try {
			manager.notifyStarted();
			
			OperationExecutor oexecutor = manager.createReporter();

			for (CompareResult cr : (List<CompareResult>) localFiles) {

				// Stays null on the interrupted branch, because that branch adds a holder without
				// assigning it, so notifyMessage then receives null.
				CompareResultHolder errorResult = null;
				
				manager.notifyStatus(100);

				// 설정해준 스레드가 질문을 받은 후 일이 지시되기 전에 인터럽트가 들어온 경우의 처리!
				if (Thread.currentThread().isInterrupted()) {
					
					results.add(createErrorResult(SyncResultCode.CANCEL, cr));
					
				} else {
					
					SyncListOperation operation = manager.createListTask(cr, serverFiles);
					
					try {
						FileResultWrapper operationResult = oexecutor.execute(operation);
						
						// Local Info 파일 생성 과정에 문제가 있는 경우를 체크
						if ((operationResult.getFileResult() == SyncResultCode.SUCCESS) && 
								(!manager.getEngine().checkExists(manager.getUser(), cr))) {
							// A success is downgraded when checkExists returns false for the user
							// and entry, so a failed info-file write is not reported as success.
							operationResult = new FileResultWrapper(SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
						}
						
						errorResult = createErrorResult(operationResult.getFileResult(), cr,
								operationResult.getException());
						results.add(errorResult);
						
					} catch (SyncException f) {
						
						// A SyncException marks only this entry as CANCEL, and the loop continues
						// with the next entry.
						errorResult = createErrorResult(SyncResultCode.CANCEL, cr);
						results.add(errorResult);
					}
				}
				
				// 다운로드 진행 with Result
				manager.notifyMessage(errorResult);
			}
			
		} catch (Exception e) {
			// Any other exception stops the loop, so entries not yet reached get no holder in the
			// list.
			DebugLog.error(DebugCategory.COMMON, "DownloadThread.run", e);
		} finally {
			
			manager.notifyList(results);
		}
	}
}
