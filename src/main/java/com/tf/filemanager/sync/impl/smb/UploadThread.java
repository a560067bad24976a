package com.tf.filemanager.sync.impl.smb;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.filemanager.sync.absclass.AbstractSyncWorker;
import com.tf.filemanager.sync.absclass.SyncCancelException;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.iface.RequestExecutor;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SyncList;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker that uploads each entry of localFiles through a remove task, then fetches the server
 * entry again so the stored sync time matches the server.
 */
class UploadThread extends AbstractSyncWorker {
	final SmbSyncManager manager;
	
	public UploadThread(SmbSyncManager manager, SyncEngine engine, List<CompareResult> $localFiles, List<CompareResult> $remoteFiles) {
		super(engine, $localFiles, $remoteFiles);
	
		this.manager = manager;
	}

	@Override
	public void run() {
		
		// Result 저장
		List<CompareResultHolder> results = new ArrayList<CompareResultHolder>();
		try {
			manager.notifyStarted();
			
			RequestExecutor rexecutor = manager.createCollector();
			for (CompareResult cr : (List<CompareResult>) localFiles) {
				
				manager.notifyStatus(100);
				
				SyncItem serverItem = null;
				CompareResultHolder errorResult = null;

				// 설정해준 스레드가 질문을 받은 후 일이 지시되기 전에 인터럽트가 들어온 경우의 처리!
				if (Thread.currentThread().isInterrupted()) {
					
					// An interrupted item is recorded as CANCEL and no task is run.
					errorResult = createErrorResult(SyncResultCode.CANCEL, cr);
					results.add(errorResult);
					
				} else {
					serverItem = cr.getServerFileInfo();
					
					SyncListTask operation = manager.createRemoveTask(cr, serverFiles);
					
					try {
						
						FileResultWrapper operationResult = rexecutor.execute(operation);
						
						// 다운로드가 아닌, 업로드 성공시 실제 sync 디렉토리 푸시 후 local sync 정보도 고쳐줘야 한다.
						if (operationResult.getFileResult() == SyncResultCode.SUCCESS) {

							// cache 경로를 local path로 변경
							String localCachePath = cr.getLocalCachePath();
							// getLocalPath converts the cache path into the path used to query the
							// server.
							String localSyncPath = manager
									.getEngine().getLocalPath(manager.getUser(), localCachePath);
							
							// list of Tree Item
							List<SyncItem> treeList;
							// Local file의 최신 정보를 업데이트하기 위해
							SyncList syncList = null;

							// A cancel here keeps syncList null, so the success is turned into
							// SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND and no wrong time is stored.
							try {
								// 업로드가 끝난 후 다시 시간을 받아야 한다.
								syncList = manager.getServerSyncData(localSyncPath);
							} catch (SyncCancelException c) {
								// 업로드 성공 후 갱신이 이뤄지지 않은 경우의 잘못된 타임을 기록할리가 방지되도록 에러처리
								operationResult = new FileResultWrapper(SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
							}

							if (syncList != null) {
								treeList = (List<SyncItem>) syncList.getDomainEntry().getItemList();

								serverItem = null;
								for (SyncItem item : treeList) {
									// isSamePath ignores case, one trailing slash and the prefix
									// before ';' in the root segment.
									if (SmbSyncUtil.isSamePath(item.getRealPath(), localSyncPath)) {
										serverItem = item;
										break;
									}
								}

								boolean isExist = false;
								// 날짜정보를 로컬에서 가져와서 업데이트 해야한다.
								if (serverItem != null) {
									// The refreshed server info must be set before checkExists so
									// the stored time is the post-upload one.
									cr.setServerFileInfo(serverItem);
									
									isExist = manager.getEngine().checkExists(manager
											.getUser(), cr);
								} else {
									// 서버에서 사라졌다면 SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND 거의 생각할수
									// 없으나 기록되면 안되기 때문에 방지
									operationResult = new FileResultWrapper(SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
								}

								// SUCCESS survives only if the server item was found and the
								// engine then finds the entry.
								if (serverItem != null && !isExist) {
									// 서버와 최종 동기화 시간을 기록하지 못했다면
									operationResult = new FileResultWrapper(SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
								}

							} else {
								// 업로드 성공 후 갱신이 이뤄지지 않은 경우의 잘못된 타임을 기록할리가 방지되도록 에러처리
								operationResult = new FileResultWrapper(SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
							}

						}
						
						errorResult = createErrorResult(
								operationResult.getFileResult(), cr,
								operationResult.getException());
						results.add(errorResult);
						
					} catch (SyncException f1) {
						
						errorResult = createErrorResult(SyncResultCode.CANCEL, cr);
						results.add(errorResult);
					}
				}
				
				// 업로드 진행 with Result
				manager.notifyMessage(errorResult);
			}	
		} catch (Exception e) {
			DebugLog.error(DebugCategory.COMMON, "UploadThread.run", e);
		} finally {
			
			// Runs after an exception too, so the listener always receives the results gathered so
			// far.
			manager.notifyList(results);
		}
	}
	
}
