package com.tf.filemanager.sync.impl.smb;

import com.tf.common.control.Dialogs;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.filemanager.sync.absclass.AbstractSyncWorker;
import com.tf.filemanager.sync.absclass.SyncCancelException;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncException;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncListOperation;
import com.tf.filemanager.sync.absclass.SyncListTask;
import com.tf.filemanager.sync.iface.OperationExecutor;
import com.tf.filemanager.sync.iface.RequestExecutor;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SyncList;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.sync.result.SyncResultCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 동기화 합성 Thread.
 * 
 */
/*package*/class SyncThread extends AbstractSyncWorker {
	
	/**
	 * Runs the action chosen for each compared entry (download, upload, conflict, remove, success,
	 * N/A) and passes all results to notifyDone.
	 */
	final SmbSyncManager manager;
	
	public SyncThread(SmbSyncManager manager, SyncEngine engine, List<CompareResult> $localFiles, List<CompareResult> $remoteFiles) {
		super(engine, $localFiles, $remoteFiles);
		
		this.manager = manager;
	}

	/**
	 * Returns only whether the top entry was deleted. Failed children are ignored, but a directory
	 * left non-empty then fails to delete, so false still comes back.
	 */
	private boolean deleteRecursively(File file) {
		boolean ok = true;

		if (file.isFile()) {
			ok = file.delete();
		} else {
			File[] files = file.listFiles();
			if (files != null) {

				int i = 0;
				int length = files.length;

				for (i = 0; i < length; i++) {
					deleteRecursively(files[i]);
				}
			}
			ok = file.delete();
		}

		return ok;
	}
	
	@Override
	public void run() {
		
		processItems();
	}
	
	/**
	 * Unlike the upload and download workers, this one sends no notifyStarted and finishes with
	 * notifyDone instead of notifyList.
	 */
	public void processItems() {
		
		// Result 저장
		List<CompareResultHolder> results = new ArrayList<CompareResultHolder>();
		try {
			// 상태별로 동작을 달리한다.
			
			RequestExecutor rexecutor = manager.createCollector();
			OperationExecutor oexecutor = manager.createReporter();

			for (CompareResult cr : (List<CompareResult>) localFiles) {

				SyncAction mstatus = cr.getActionType();

				SyncItem serverItem = cr.getServerFileInfo();
				SyncItem localItem = cr.getLocalFileInfo();

				CompareResultHolder errorResult = null;

				// 설정해준 스레드가 질문을 받은 후 일이 지시되기 전에 인터럽트가 들어온 경우의 처리!
				if (Thread.currentThread().isInterrupted()) {

					// Already synchronized items keep SUCCESS after an interrupt; the continue
					// also skips notifyError and notifyMessage for this item.
					if (mstatus.equals(SyncAction.SUCCESS)) {
						// 이미 SUCCESS 상태인 항목은 Error 없이 처리한다.
						errorResult = createErrorResult(SyncResultCode.SUCCESS, cr);
					} else {
						errorResult = createErrorResult(SyncResultCode.CANCEL,
								cr);
					}
					results.add(errorResult);
					continue;
				}
				
				// 프로시스 진행
				if (mstatus.needsProgress()) {
					manager.notifyStatus(100);
				}

				if (mstatus.equals(SyncAction.DOWNLOAD)) {

					String syncPath = serverItem.getRealPath();

					SyncItem perfectItem = null;
					SyncItem similarItem = null;

					SyncList localSyncInfo = (SyncList) manager
							.getEngine().loadInfo(manager.getUser());

					// Exact matches compare case-sensitively, similar ones differ only in case;
					// the last item of each kind wins.
					for (SyncItem item : (List<SyncItem>) localSyncInfo.getDomainEntry().getItemList()) {

						if (item == null) {
							continue;
						}

						String path = item.getRealPath();

						if (path.equals(syncPath)) {
							perfectItem = item;
						} else if (path.equalsIgnoreCase(syncPath)) {
							similarItem = item;
						}
					}
					// Reduces to both being non-null: the path is stored twice, differing only in
					// case.
					if (((perfectItem != null) || (similarItem != null))
							&& ((perfectItem != null) && (similarItem != null))) {
						// 이미 있는 imte이 겹쳐서 다운이 안된다.
						errorResult = createErrorResult(SyncResultCode.FILENAME_CONFLICT, cr);
						results.add(errorResult);

					} else if ((perfectItem != null) || (similarItem != null)) {
						// Only an exact match proceeds; a case-only match is treated as a conflict
						// below.
						if ((perfectItem != null) && (similarItem == null)) {
							// 이미 있는 item이라서 다운되면 안되는것은 맞지만 이름만 다른경우 괜찮다고 판단
							// Operation을 이제서야 만들어낸다.
							SyncListOperation operation = manager
									.createListTask(cr, serverFiles);

							try {
								FileResultWrapper operationResult = oexecutor
										.execute(operation);
								
								// Local Info 파일 생성 과정에 문제가 있는 경우를 체크
								if ((operationResult.getFileResult() == SyncResultCode.SUCCESS) && 
										(!manager.getEngine().checkExists(manager.getUser(), cr))) {
									operationResult = new FileResultWrapper(SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
								}
								
								errorResult = createErrorResult(operationResult.getFileResult(), cr,
										operationResult.getException());
								results.add(errorResult);

							} catch (SyncException f) {
								errorResult = createErrorResult(
										SyncResultCode.CANCEL, cr);
								results.add(errorResult);
							}
						} else if ((perfectItem == null) && (similarItem != null)) {
							// 덮힐 경로에 비슷하지만 같지않다고 판단될 아이템이 이미 있는 경우 oparation 에러
							errorResult = createErrorResult(SyncResultCode.FILENAME_CONFLICT, cr);
							results.add(errorResult);
						} else if ((perfectItem != null) && (similarItem != null)) {
							// 이미 가지고 있으므로, 에러
							errorResult = createErrorResult(SyncResultCode.FILENAME_CONFLICT, cr);
							results.add(errorResult);
						}

					} else {

						// Operation을 이제서야 만들어낸다.
						SyncListOperation operation = manager
								.createListTask(cr, serverFiles);

						// No stored entry has this server path, so the download runs unchecked.
						try {
							FileResultWrapper operationResult = oexecutor
									.execute(operation);
							
							// Local Info 파일 생성 과정에 문제가 있는 경우를 체크
							if ((operationResult.getFileResult() == SyncResultCode.SUCCESS) && 
									(!manager.getEngine().checkExists(manager.getUser(), cr))) {
								operationResult = new FileResultWrapper(SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
							}
							
							errorResult = createErrorResult(operationResult.getFileResult(), cr,
									operationResult.getException());
							results.add(errorResult);

						} catch (SyncException f) {
							errorResult = createErrorResult(SyncResultCode.CANCEL, cr);
							results.add(errorResult);
						}
						

					}

				} else if (mstatus.equals(SyncAction.UPLOAD)) {

					// Uploads are matched by local cache path rather than by server path.
					String localCachePath = cr.getLocalCachePath();

					SyncItem perfectItem = null;
					SyncItem similarItem = null;

					SyncList localSyncInfo = (SyncList) manager
							.getEngine().loadInfo(manager.getUser());

					for (SyncItem item : (List<SyncItem>) localSyncInfo.getDomainEntry().getItemList()) {

						if (item == null) {
							continue;
						}

						String path = item.getLocalCachePath();

						if (path.equals(localCachePath)) {
							perfectItem = item;
						} else if (path.equalsIgnoreCase(localCachePath)) {
							similarItem = item;
						}
					}
					if (((perfectItem != null) || (similarItem != null))
							&& ((perfectItem != null) && (similarItem != null))) {
						// 이미 있는 imte이 겹쳐서 업로드가 안된다.
						errorResult = createErrorResult(SyncResultCode.FILENAME_CONFLICT, cr);
						results.add(errorResult);

					} else if ((perfectItem != null) || (similarItem != null)) {
						if ((perfectItem != null) && (similarItem == null)) {
							// 이미 있는 item이라서 업로드되면 안되는것은 맞지만 이름만 다른경우 괜찮다고 판단
							// Operation을 이제서야 만들어낸다.
							SyncListTask operation = manager
									.createRemoveTask(cr, serverFiles);

							try {
								FileResultWrapper operationResult = rexecutor
										.execute(operation);
								
								// 다운로드가 아닌, 업로드 성공시 실제 sync 디렉토리 푸시 후 local sync 정보도 고쳐줘야 한다.
								if (operationResult.getFileResult() == SyncResultCode.SUCCESS) {

									// After a successful upload the server entry is fetched again,
									// so checkExists stores the server's post-upload time instead
									// of an old one.
									String localSyncPath = manager
											.getEngine().getLocalPath(manager.getUser(), localCachePath);

									// list of Tree Item
									List<SyncItem> treeList = null;
									// Local file의 최신 정보를 업데이트하기 위해
									SyncList syncList = null;

									// A cancel here keeps syncList null, which turns the result
									// into SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND.
									try {
										// 업로드가 끝난 후 다시 시간을 받아야 한다.
										syncList = manager
												.getServerSyncData(localSyncPath);
									} catch (SyncCancelException c) {
										// 업로드 성공 후 갱신이 이뤄지지 않은 경우의 잘못된 타임을 기록할리가 방지되도록 에러처리
										operationResult = new FileResultWrapper(
												SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
									}

									if (syncList != null) {
										treeList = (List<SyncItem>) syncList.getDomainEntry()
												.getItemList();

										serverItem = null;
										for (SyncItem item : treeList) {

											// isSamePath ignores case, one trailing slash and the
											// prefix before ';' in the root segment.
											if (SmbSyncUtil.isSamePath(
													item.getRealPath(),
													localSyncPath)) {
												serverItem = item;
												break;
											}
										}

										boolean isExist = false;
										// 날짜정보를 로컬에서 가져와서 업데이트 해야한다.
										if (serverItem != null) {
											cr.setServerFileInfo(serverItem);
											cr.setServerRealPath(serverItem.getRealPath());

											isExist = manager
													.getEngine().checkExists(
															manager.getUser(), cr);
										} else {
											// 서버에서 사라졌다면 SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND
											// 거의 생각할수 없으나
											// 기록되면 안되기 때문에 방지
											operationResult = new FileResultWrapper(
													SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
										}

										// SUCCESS survives only if the refreshed server item was
										// found and the engine then finds the entry.
										if (serverItem != null && !isExist) {
											// 서버와 최종 동기화 시간을 기록하지 못했다면
											operationResult = new FileResultWrapper(
													SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
										}

									} else {
										// 업로드 성공 후 갱신이 이뤄지지 않은 경우의 잘못된 타임을 기록할리가 방지되도록 에러처리
										operationResult = new FileResultWrapper(
												SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
									}
								}
								
								errorResult = createErrorResult(operationResult.getFileResult(), cr,
										operationResult.getException());
								results.add(errorResult);

							} catch (SyncException f) {
								errorResult = createErrorResult(SyncResultCode.CANCEL,
										cr);
								results.add(errorResult);
							}
						} else if ((perfectItem == null) && (similarItem != null)) {
							// 덮힐 경로에 비슷하지만 같지않다고 판단될 아이템이 이미 있는 경우 oparation
							// 에러
							errorResult = createErrorResult(SyncResultCode.FILENAME_CONFLICT, cr);
							results.add(errorResult);
						} else if ((perfectItem != null) && (similarItem != null)) {
							// 이미 가지고 있으므로, 에러
							errorResult = createErrorResult(SyncResultCode.FILENAME_CONFLICT, cr);
							results.add(errorResult);
						}

					} else {

						// Operation을 이제서야 만들어낸다.
						SyncListTask operation = manager
								.createRemoveTask(cr, serverFiles);

						// Same upload and refresh as above, for a path with no stored entry.
						try {
							FileResultWrapper operationResult = rexecutor
									.execute(operation);
							// 다운로드가 아닌, 업로드 성공시 실제 sync 디렉토리 푸시 후 local sync 정보도 고쳐줘야 한다.
							if (operationResult.getFileResult() == SyncResultCode.SUCCESS) {

								String localSyncPath = manager
										.getEngine().getLocalPath(manager.getUser(), localCachePath);

								// list of Tree Item
								List<SyncItem> treeList = null;
								// Local file의 최신 정보를 업데이트하기 위해
								SyncList syncList = null;

								try {
									// 업로드가 끝난 후 다시 시간을 받아야 한다.
									syncList = manager
											.getServerSyncData(localSyncPath);
								} catch (SyncCancelException c) {
									// 업로드 성공 후 갱신이 이뤄지지 않은 경우의 잘못된 타임을 기록할리가 방지되도록 에러처리
									operationResult = new FileResultWrapper(
											SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
								}

								if (syncList != null) {
									treeList = (List<SyncItem>) syncList.getDomainEntry().getItemList();

									serverItem = null;
									for (SyncItem item : treeList) {

										if (SmbSyncUtil.isSamePath(item
												.getRealPath(), localSyncPath)) {
											serverItem = item;
											break;
										}
									}

									boolean isExist = false;
									// 날짜정보를 로컬에서 가져와서 업데이트 해야한다.
									if (serverItem != null) {
										cr.setServerFileInfo(serverItem);
										cr.setServerRealPath(serverItem.getRealPath());

										isExist = manager
												.getEngine().checkExists(
														manager.getUser(), cr);
									} else {
										// 서버에서 사라졌다면 SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND
										// 거의 생각할수 없으나
										// 기록되면 안되기 때문에 방지
										operationResult = new FileResultWrapper(
												SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
									}

									if (serverItem != null && !isExist) {
										// 서버와 최종 동기화 시간을 기록하지 못했다면
										operationResult = new FileResultWrapper(
												SyncResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
									}

								} else {
									// 업로드 성공 후 갱신이 이뤄지지 않은 경우의 잘못된 타임을 기록할리가 방지되도록
									// 에러처리
									operationResult = new FileResultWrapper(
											SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
								}
							}
							
							errorResult = createErrorResult(operationResult.getFileResult(), cr,
									operationResult.getException());
							results.add(errorResult);

						} catch (SyncException f) {
							errorResult = createErrorResult(SyncResultCode.CANCEL, cr);
							results.add(errorResult);
						}
					}
				} else if (mstatus.equals(SyncAction.CONFLICT)) {
					// Conflicts are only reported; nothing is transferred or deleted.
					errorResult = createStatusResult(
							SyncAction.CONFLICT, cr);
					results.add(errorResult);
				} else if (mstatus.equals(SyncAction.REMOVE)) {
					// SmbCache --> Local mirror만 지운다.
					
					// 마지막 동기화된 위치를 지움
					String localPath = localItem.getLocalCachePath();
					File localFile = new File(localPath);

					boolean isSuccess = true;
					SyncResultCode removeResult = SyncResultCode.LOCAL_FILE_LOCKED;

					// A local file that is already gone counts as deleted, so the info entry is
					// still removed.
					if (localFile.exists()) {
						if (localFile.isDirectory()) {
							isSuccess = deleteRecursively(localFile);
						} else {
							isSuccess = localFile.delete();
						}
					}

					// The info entry is updated only after the file is gone, so a locked file
					// keeps its record.
					if (isSuccess) {

						// local sync 정보에서 file이 아닌 item을 지운다.
						manager.getEngine()
								.updateItem(manager.getUser(), localItem);
						
						// 비어 있는 부모 디렉토리 정리
						File localFileParent = localFile.getParentFile();
						// Only the direct parent is removed, and only when empty; a null listing
						// counts as empty.
						File[] parentChildren = localFileParent.listFiles();
						if (parentChildren == null || parentChildren.length == 0) {
							localFileParent.delete();
						}
						
						removeResult = SyncResultCode.SUCCESS;
					} else {
						// 삭제하지 못한 것이 있다면
						removeResult = SyncResultCode.LOCAL_FILE_LOCKED;
					}

					errorResult = createErrorResult(removeResult, cr);
					results.add(errorResult);
				} else if (mstatus.equals(SyncAction.SUCCESS)) {
					errorResult = createStatusResult(SyncAction.SUCCESS, cr);
					results.add(errorResult);
				} else if (mstatus.equals(SyncAction.NA)) {
					// N/A items add no result.
					if(DebugLog.isEnabled()) {
						Dialogs.show(null, "N/A");
					}
				}
				
				// 동기화 상태
				if (mstatus.needsProgress()) {
					// Only actions that need progress notify; errorResult is null for N/A items.
					manager.notifyError(100);
					manager.notifyMessage(errorResult);
				}
			}
		} catch (Exception e) {
			DebugLog.error(DebugCategory.COMMON, "SyncThread.runImpl", e);
		} finally {
			
			// Runs after an exception too, so notifyDone always receives the results gathered so
			// far.
			manager.notifyDone(results);
		}
	}
}
