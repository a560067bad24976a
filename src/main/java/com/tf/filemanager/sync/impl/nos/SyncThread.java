/*
 * Carries out a precomputed sync plan by the action type of each CompareResult. Downloads run as
 * list tasks through the reporter, uploads run as the manager's remove tasks through the
 * collector, conflicts are only recorded, and successes are recorded as status. REMOVE items are
 * held back and deleted locally in a second pass. Each action except NA adds a holder to
 * errorCases, and notifyDone receives that list at the end, or the partial list if an Exception
 * escapes.
 */
package com.tf.filemanager.sync.impl.nos;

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
import com.tf.filemanager.sync.impl.nos.datastruct.SyncDocument;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.FileResultWrapper;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.sync.result.SyncResultCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SyncThread extends AbstractSyncWorker {
	final NosSyncManager manager;
	
	public SyncThread(NosSyncManager manager, SyncEngine engine, List syncResultList, List serverFiles) {
		super(engine, syncResultList, serverFiles);
		this.manager = manager;
	}
	
	@Override
	public void run() {
		ArrayList errorCases = new ArrayList();
		try {
			DebugLog.info(DebugCategory.COMMON, "SyncThread.run : start");

			// 받은 SyncResultList 는 목록 그대로 그 status 에 맞는 처리를 해야 한다.
			List removeList = new ArrayList();
			
			// Both executors are created once and reused: the collector for uploads, the reporter
			// for downloads.
			RequestExecutor collector = manager.createCollector();
			OperationExecutor reporter = manager.createReporter();
			
			for (CompareResult compare : (List<CompareResult>) localFiles) {
				SyncItem serverInfo = compare.getServerFileInfo();	// server 가 null 이더라도 SyncResultCode REMOVE 면 에러 아님(삭제).
				SyncAction syncAction = compare.getActionType();
				CompareResultHolder ers = null;

				// After an interrupt no more I/O runs; items already planned as SUCCESS keep that
				// code and all others become CANCEL.
				if (Thread.currentThread().isInterrupted()) {
					if (syncAction.equals(SyncAction.SUCCESS)) {
						ers = createErrorResult(SyncResultCode.SUCCESS, compare);
					} else {
						ers = createErrorResult(SyncResultCode.CANCEL, compare);
					}
					errorCases.add(ers);
				} else if (syncAction.equals(SyncAction.DOWNLOAD)) {
					// 받을래~
					manager.notifyStatus(100);
					ers = downloadItem(errorCases, reporter, compare, serverInfo, ers);
					manager.notifyError(100);
					manager.notifyMessage(ers);
					
				} else if (syncAction.equals(SyncAction.UPLOAD)) {
					// 올릴래~
					manager.notifyStatus(100);
					ers = uploadItem(errorCases, collector, compare, serverInfo, ers);
					manager.notifyError(100);
					manager.notifyMessage(ers);

				} else if (syncAction.equals(SyncAction.CONFLICT)) {
					// 서버에서 지웠는데도 로컬 파일 수정됨. 커플 처리해야함.
					manager.notifyStatus(100);
					ers = markConflict(errorCases, compare);
					manager.notifyError(100);	// TODO 프로그레스가 사라지면 좋을듯
					manager.notifyMessage(ers);
					
				} else if (syncAction.equals(SyncAction.REMOVE)) {
					// 로컬 리무브~
					removeList.add(compare);
				} else if (syncAction.equals(SyncAction.SUCCESS)) {
					errorCases.add(createStatusResult(SyncAction.SUCCESS, compare));
				} else if (syncAction.equals(SyncAction.NA)){
					if (DebugLog.isDebugEnabled()) {
						Dialogs.showMessage(null, "N/A");
					}
				}
			}

			/*
			 * 서버에서 삭제 되었지만, 로컬의 파일은 변화가 없는 경우
			 */
			for (int i = removeList.size() - 1; i >= 0; i--) {
				CompareResult compare = (CompareResult) removeList.get(i);
				SyncItem localInfo = compare.getLocalFileInfo();		// local 이 null 이더라도 SyncResultCode CREATE 면 에러 아님(업로드).
				SyncAction syncAction = compare.getActionType();
				CompareResultHolder ers = null;

				if (Thread.currentThread().isInterrupted()) {
					if (syncAction.equals(SyncAction.SUCCESS)) {
						ers = createErrorResult(SyncResultCode.SUCCESS, compare);
					} else {
						ers = createErrorResult(SyncResultCode.CANCEL, compare);
					}
					errorCases.add(ers);
				} else {
					manager.notifyStatus(100);
					ers = deleteLocal(errorCases, compare, localInfo);
					manager.notifyError(100);
					manager.notifyMessage(ers);
					
				} 
			}
			
			// 작업 끝
			manager.notifyDone(errorCases);
		} catch(Exception e) {
			// The listener still gets a final call with the results gathered so far.
			manager.notifyDone(errorCases);
			DebugLog.logException(DebugCategory.COMMON, "SyncThread.run", e);
		}
		DebugLog.info(DebugCategory.COMMON,"SyncThread.run : end");

	}

	/**
	 * Touches no file; the conflict is only recorded as a status for the listener.
	 */
	private CompareResultHolder markConflict(ArrayList errorCases, CompareResult compare) {
		CompareResultHolder ers;
		// CONFLICT 발생 설정만
		ers = createStatusResult(SyncAction.CONFLICT, compare);
		errorCases.add(ers);
		return ers;
	}

	/**
	 * Directories are deleted at the path the engine derives from the real path, files at their
	 * cache path. A missing file counts as deleted, so the engine record is updated and SUCCESS
	 * returned; a failed delete yields LOCAL_FILE_LOCKED and leaves the record as is.
	 */
	private CompareResultHolder deleteLocal(ArrayList errorCases, CompareResult compare, SyncItem compareInfo) {
		CompareResultHolder ers;
		String localPath = compareInfo.getLocalCachePath();
			// FIXME 캐시 폴더에 대해서 remove 하는건데, 이게 꼭 여기 있어야 하나 의문임
		if (compareInfo.isDirectory()) {
			String realPath = compareInfo.getRealPath();
			localPath = manager.getEngine().getRemotePath(manager.getUser(), realPath);
		}
		File localFile = new File(localPath);
		boolean fileDeleted = true;
		if (localFile.exists()) {
			fileDeleted = localFile.delete();
		}
		SyncResultCode fileResult;
		if (fileDeleted) {
			// 로컬도 워필 지웠다면
			manager.getEngine().updateItem(manager.getUser(), compareInfo);
			fileResult = SyncResultCode.SUCCESS;
		} else {
			fileResult = SyncResultCode.LOCAL_FILE_LOCKED;
		}
		ers = createErrorResult(fileResult, compare);
		errorCases.add(ers);
		return ers;
	}

	/**
	 * After the collector succeeds, the uploaded item's server entry is looked up in syncContext
	 * by its formatted path, with a trailing slash for directories, and stored on compare before
	 * checkExists runs. A cancelled lookup or a missing node gives
	 * SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND; if no child matches, the passed-in serverInfo is
	 * kept.
	 */
	private CompareResultHolder uploadItem(ArrayList errorCases, RequestExecutor collector, CompareResult compare, SyncItem serverInfo, CompareResultHolder ers) {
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
					if (localFile.isDirectory()) updatedPath += "/";
					updatedDoc = (SyncDocument)syncContext.getNodeByPath(updatedPath);
				} catch (SyncCancelException e) {
					rwrapper = new FileResultWrapper(SyncResultCode.SUCCESS_BUT_SERVER_FILE_INFO_NOT_FOUND);
				} if (updatedDoc != null) {
					List list = updatedDoc.getItem().getChildren();
					for (Iterator it = list.iterator(); it.hasNext();) {
						SyncItem serverSyncItem = (SyncItem) it.next();
						if (serverSyncItem.getRealPath().equals(formattedPath)) {
							serverInfo = serverSyncItem;
							break;
						}
					}
					
					compare.setServerFileInfo(serverInfo);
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
			ers = createErrorResult(SyncResultCode.CANCEL, compare);
			errorCases.add(ers);
		}
		return ers;
	}

	/**
	 * Guards against case-insensitive file systems by scanning the engine's stored children for an
	 * exact path match and for a match that differs only in case. The list task runs only when no
	 * case-only match exists; any case-only match gives FILENAME_CONFLICT, e.g. server Docs/A.txt
	 * against stored docs/a.txt.
	 */
	private CompareResultHolder downloadItem(ArrayList errorCases, OperationExecutor operator, CompareResult compare, SyncItem serverInfo, CompareResultHolder ers) {
		// 이 아이템이 다운로드를 받아야 할 아이템인데...
		// 대소문자 구별 못하는 file system 문제에 대해 다시 한번 체크할 필요가 있어 보인다.
		String serverItemPath = serverInfo.getRealPath();
		SyncItem exactItem = null;
		SyncItem caseInsensitiveItem = null;
		
		List<SyncItem> list = manager.getEngine().loadInfo(manager.getUser()).getItem().getChildren();
		for(SyncItem containedFileItem: list){
			
			// Null entries in the stored list are skipped.
			if(containedFileItem == null) {
				continue;
			}
			
			String containedPath = containedFileItem.getRealPath();
			if(containedPath.equals(serverItemPath)){
				exactItem = containedFileItem;
			} else if(containedPath.equalsIgnoreCase(serverItemPath)){
				caseInsensitiveItem = containedFileItem;
			}
		}
		if((exactItem == null && caseInsensitiveItem == null)
		|| (exactItem != null && caseInsensitiveItem == null)){
			// 완전히 동일한 상태 or 캐시 되지 않은 새로운 상태 => 그대로 둬라...
			SyncListOperation op = manager.createListTask(compare, serverFiles);
			try {
				FileResultWrapper rwrapper = operator.execute(op);
				if (rwrapper.getFileResult() == SyncResultCode.SUCCESS) {
					// A successful task is still downgraded when checkExists fails for this user
					// and item.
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
		} else if(exactItem == null && caseInsensitiveItem != null){
			// 대소문자 구분이 안되는 환경이어서 겹치게 된 상태
			// TODO new FILE 과 OLD FILE 표시를 공백처리 해줘야할 것 아닌가????
			
			// TODO file system browser 에서 VIEW를 회색톤으로 처리하고
			// COMMAND를 못 실행시키게 하는 방법으로 해결(UPLOAD,DOWNLOAD,COPY,CUT모두 VIEW를 꼭 실행하는 COMMAND이므로)
			ers = createErrorResult(SyncResultCode.FILENAME_CONFLICT, compare);
			errorCases.add(ers);
		} else if(exactItem != null && caseInsensitiveItem != null){
			// 이상한 상태, 경우 처리 에러 or 동명이인 상태
			ers = createErrorResult(SyncResultCode.FILENAME_CONFLICT, compare);
			errorCases.add(ers);
		}
		return ers;
	}

 }
