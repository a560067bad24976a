package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.absclass.SyncCommandWithResult;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.DeleteErrorIssue;
import com.tf.filemanager.sync.result.IssueBase;
import com.tf.filemanager.sync.result.LocalFileLockedDeleteIssue;
import com.tf.filemanager.sync.result.LocalFileLockedDeleteNotice;
import com.tf.filemanager.sync.result.ServerFileLockedDeleteIssue;
import com.tf.filemanager.sync.result.SuccessDeleteIssue;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;

import java.io.File;

/**
 * 아이템을 삭제하는 Command. 동작의 순서는 다음과 같다. <br>
 * - Local과 Server에서 모두 없다면 만들어진 캐시도 제거한다. <br>
 * - Server에서 없다면 만들어진 캐시도 제거한다. <br>
 * - Local에서 없다면 서버에 있는 것도 지운다. <br>
 * - 둘 다 있다면 양쪽을 지우고, 서버 삭제에 실패하면 캐시를 복구한다. <br>
 */
public class DeleteJob extends SyncCommandWithResult {


	public DeleteJob(SyncStorage storage, LoginInfo user, CompareResult resultHandle){
		super(storage, user, resultHandle);
	}

	/**
	 * Lock checks all run before anything is deleted. After that, exactly one of the four delete
	 * branches applies, chosen by whether the item exists locally and on the server.
	 */
	@Override
	public IssueBase execute() {
		try{
			SyncItem localFileInfo = resultHandle.getLocalFileInfo();
			SyncItem serverFileInfo = resultHandle.getServerFileInfo();
			final boolean EXISTS_LOCAL = (localFileInfo != null);
			final boolean EXISTS_SERVER = (serverFileInfo != null);
			final boolean EXISTS_DELETED_LOCAL = (resultHandle.getLocalCachePath() != null);
			final boolean EXISTS_DELETED_SERVER = (resultHandle.getServerRealPath() != null);

			// 삭제 대상 위치 결정.
			String targetPath = null;
			// Server directory paths need a trailing "/", so one is appended for directories.
			if(EXISTS_SERVER){
				targetPath = serverFileInfo.getRealPath();
				// 디렉토리는 Path 맨끝에 슬러쉬를 붙여야 하기 때문에.
				if(serverFileInfo.isDirectory()){
					targetPath = targetPath + "/";
				}
			}else if(EXISTS_LOCAL){
				// For a local directory the server path is still built, because the directory's
				// cache path is derived from it below. For a local file the target stays null; it
				// is only used in branches that require a server item.
				if(localFileInfo.isDirectory()){
					targetPath = resultHandle.getServerRealPath() + "/";
				}else{
					// Server에 Local에 해당하는 파일이 없다면 목적은 Cache를 지우는 것일 뿐.
				}
			}else{
				// Neither side exists: the handle's server path is used as is, without a trailing
				// "/".
				targetPath = resultHandle.getServerRealPath();
			}

			// 삭제할 캐시 위치 결정.
			String createdCachePath = null;
			if(EXISTS_LOCAL){
				if(localFileInfo.isDirectory()){
					// A directory's cache path is mapped from its server path; a file uses its own
					// cache path.
					createdCachePath = SmbSyncUtil.getClientFilePathFromServerPath(user, targetPath);
				}else{
					createdCachePath = localFileInfo.getLocalCachePath();
				}
			}else{
				createdCachePath = resultHandle.getLocalCachePath();
			}

			// Lock파일인지 먼저 검사.
			if(EXISTS_LOCAL && localFileInfo.isHidden()){
				// Hidden local items are treated as lock files. A lock held on the protocol path
				// yields an issue, a lock on the cache path only a notice; both stop the job
				// before any deletion.
				String localCachePath = localFileInfo.getLocalCachePath();
				String protocolLocalCahePath = SmblocalcacheFileObject.getProtocolPathFromLocalCachePath(localCachePath);
				// 1. Protocol Lock 파일.
				if(XFUtil.isLocked(protocolLocalCahePath)){
					return new LocalFileLockedDeleteIssue(protocolLocalCahePath, resultHandle);
				}
				// 2. 그냥 Lock 파일.
				else if(XFUtil.isLocked(localCachePath)){
					return new LocalFileLockedDeleteNotice(localCachePath, resultHandle);
				}
			}
			// 서버 쪽 Lock 파일 검사.
			if(EXISTS_SERVER && serverFileInfo.isHidden()){
				String protocolLocalCahePath = serverFileInfo.getRealPath();
				if(XFUtil.isLocked(protocolLocalCahePath)){
					return new ServerFileLockedDeleteIssue(protocolLocalCahePath, resultHandle);
				}
			}

			// 실제 삭제 시작
			// Local과 Server에 모두 없다면 남아있는 캐시를 삭제한다.
			if(!EXISTS_SERVER && !EXISTS_LOCAL){
				// Only a leftover cache remains. An already absent cache counts as success.
				File cacheFile = new File(createdCachePath);
				boolean isSuccess = true;
				if(cacheFile.exists()){
					isSuccess = deleteRecursively(cacheFile);
				}
				if(!isSuccess){
					return new LocalFileLockedDeleteIssue(createdCachePath, resultHandle);
				}
			}

			// Server 지우기.
			if(EXISTS_SERVER && !EXISTS_LOCAL){
				// A server item that is already gone counts as success.
				XFile serverFile = new XFile(targetPath);
				boolean isSuccess = true;
				if(serverFile.exists()){
					isSuccess = serverFile.delete();
				}
				if(!isSuccess){
					return new ServerFileLockedDeleteIssue(targetPath, resultHandle);
				}
			}

			// Local 지우기.
			if(!EXISTS_SERVER && EXISTS_LOCAL){
				File cacheFile = new File(createdCachePath);

				boolean isSuccess = true;
				if(cacheFile.exists()){
					isSuccess = deleteRecursively(cacheFile);
				}
				if(!isSuccess){
					return new LocalFileLockedDeleteIssue(createdCachePath, resultHandle);
				}
			}

			// Server와 Local 모두 있음. 둘 다 삭제.
			if(EXISTS_SERVER && EXISTS_LOCAL){
				// Local쪽에 파일이 있다면 작업이 실패했을시 다시 복구할 필요가 있다.

				// 1. 캐시파일을 임시 위치로 옮긴다.
				File cacheFile = new File(createdCachePath);
				// Both sides exist. The cache is first moved to "DELETE_TEMP_" plus the current
				// milliseconds under the sync base dir, so it can be put back if the server delete
				// fails.
				String tempTempPath = SmblocalcacheFileObject.getSyncBaseDirPath();
				File tempOriCacheFile = new File(tempTempPath);

				long currentTime = System.currentTimeMillis();
				tempOriCacheFile = new File(tempOriCacheFile, "DELETE_TEMP_" + String.valueOf(currentTime));

				// Read before the move so the timestamp can be restored on undo.
				long beforeCacheFileLastModified = cacheFile.lastModified();
				boolean isDeleteSuccessCacheFile = true;
				boolean isExistsCacheFile = true;
				if(cacheFile.exists()){
					isDeleteSuccessCacheFile = XFUtil.moveFile(cacheFile, tempOriCacheFile);
					if(!isDeleteSuccessCacheFile){
						return new LocalFileLockedDeleteNotice(createdCachePath, resultHandle);
					}
				}else{
					isExistsCacheFile = false;
				}

				// 2. 서버에서 파일을 삭제한다.
				XFile serverFile = new XFile(targetPath);
				boolean isDeleteSuccessServerFile = true;
				if(serverFile.exists()){
					isDeleteSuccessServerFile = serverFile.delete();
					if(!isDeleteSuccessServerFile){
						// 실패했다면 Server는 남아 있으므로 옮겨둔 캐시를 원래 위치로 복구한다.
						if(isExistsCacheFile){
							boolean isUndoSuccess = XFUtil.moveFile(tempOriCacheFile, cacheFile);
							// Restores the modification time read before the move.
							cacheFile.setLastModified(beforeCacheFileLastModified);
							if(!isUndoSuccess){
								DebugLog.warn(DebugCategory.COMMON, "SmbDeleteJob.delete : Can't undo");
							}

						}
						return new ServerFileLockedDeleteIssue(targetPath, resultHandle);
					}
				}

				// 3. 옮겨둔 캐시파일 삭제.
				if(isDeleteSuccessServerFile && isExistsCacheFile){
					// The temp copy is removed only after the server delete succeeded. Failing to
					// remove it is only logged, and the job still reports success.
					boolean isislocalFileDeleteSuccess = deleteRecursively(tempOriCacheFile);
					if(!isislocalFileDeleteSuccess){
						DebugLog.warn(DebugCategory.COMMON, "SmbDeleteJob.delete : Delete success, but can't remove TempOriCacheFile");
					}
				}
			}

			return new SuccessDeleteIssue(resultHandle);
		}catch(Exception e){
			DebugLog.error(DebugCategory.COMMON, "SmbDeleteJob.delete", e);
			return new DeleteErrorIssue(resultHandle, e);
		}
	}

	/**
	 * File 객체를 지운다. 내부에 존재하는 File이 있다면 그 File부터 제거한다.
	 *
	 * @param file 지우고자 하는 File객체
	 * @return 성공 여부
	 */
	private boolean deleteRecursively(File file){
		// Returns false for a path that is neither a file nor a listable directory. Stops at the
		// first child that fails; the directory delete that follows then fails while children
		// remain.
		boolean result = false;
		if(file.isFile()){
			result = file.delete();
		}else{
			File[] fileList = file.listFiles();
			if(fileList == null){
				return false;
			}
			for(File itr : fileList){
				boolean retVal = deleteRecursively(itr);
				if(retVal == false){
					break;
				}
			}
			result = file.delete();
		}
		return result;
	}

}
