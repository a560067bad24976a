package com.tf.filemanager.sync.impl.smb.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.absclass.SyncCopyOperation;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.result.CacheFileNotFoundMoveIssue;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.ErrorMoveIssue;
import com.tf.filemanager.sync.result.LocalFileLockedMoveIssue;
import com.tf.filemanager.sync.result.MoveIssue;
import com.tf.filemanager.sync.result.MoveResultBase;
import com.tf.filemanager.sync.result.ServerFileLockedMoveIssue;
import com.tf.filemanager.sync.result.SizedFileMoveIssue;
import com.tf.filemanager.sync.result.SizedFolderMoveIssue;
import com.tf.filemanager.sync.result.SuccessMoveIssue;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;

import java.io.File;

/**
 * 로컬 캐시와 서버의 아이템을 함께 이동하는 Job. Local을 먼저 이동하고, Server 이동에 실패하면 Local 이동을 되돌린다. <br>
 * Lock파일이거나 Protocol이 사용 중인 캐시 파일은 이동하지 않는다.
 */
public class MoveJob extends SyncCopyOperation {


	public MoveJob(SyncStorage storage, LoginInfo user, CompareResult src, CompareResult target, boolean CHECK_OVERWRITE){
		super(storage, user, src, target, CHECK_OVERWRITE);
	}

	/**
	 * Moves the source item into the target folder. The local cache is moved first and the server
	 * second; the local move is undone when the server move fails. A null target means the user's
	 * My Office folder.
	 */
	@Override
	public MoveResultBase execute() {

		try{
			// source는 이동할 아이템, target은 이동할 대상 폴더를 의미.

			// 소스(source)가 되어야 하는 파일의 위치 => Local은 CachePath, Server는 RealPath.
			SyncItem localFileInfo = source.getLocalFileInfo();
			SyncItem serverFileInfo = source.getServerFileInfo();
			final boolean EXISTS_LOCAL = (localFileInfo != null);
			final boolean EXISTS_SERVER = (serverFileInfo != null);

			String srcLocalFileStr = null;
			// A local directory's path comes from the engine mapping of its real path; a file uses
			// its cache path.
			if(EXISTS_LOCAL){
				if(localFileInfo.isDirectory()){
					String realPath = localFileInfo.getRealPath();
					srcLocalFileStr = engine.getRemotePath(user, realPath);
				}else{
					srcLocalFileStr = localFileInfo.getLocalCachePath();
				}
			}else{
				srcLocalFileStr = source.getLocalCachePath();
			}
			String srcServerFileStr = null;
			if(EXISTS_SERVER){
				srcServerFileStr = serverFileInfo.getRealPath();
			}else{
				srcServerFileStr = source.getServerRealPath();
			}

			// 캐시 루트 기준의 이동 대상 경로 (NULL이면 루트 디렉토리를 의미한다).
			String targetPath = null;
			// 이동 대상 폴더의 Server RealPath.
			String targetPathParent = null;
			if(target == null){
				// Target이 없으면 My Office 아래로 이동한다.
				if(EXISTS_SERVER){
					// Keeps the source server path up to and including the first ';' and appends
					// "My Office". For example, ".../webdav/u;Docs/a.txt" gives ".../webdav/u;My
					// Office".
					targetPathParent = srcServerFileStr.substring(0, srcServerFileStr.indexOf(";") + 1);
					targetPathParent = targetPathParent + "My Office";
				}

			}else{
				SyncItem parentLocalItem = target.getLocalFileInfo();
				SyncItem parentServerItem = target.getServerFileInfo();
				final boolean EXISTS_PARENT_LOCAL = (parentLocalItem != null);
				final boolean EXISTS_PARENT_SERVER = (parentServerItem != null);

				// 대상 폴더의 Local 경로.
				String targetLocalPath = null;
				if(EXISTS_PARENT_LOCAL){
					if(parentLocalItem.isDirectory()){
						String useLocalPath = parentLocalItem.getRealPath();
						targetLocalPath = engine.getRemotePath(user, useLocalPath);
					}else{
						targetLocalPath = parentLocalItem.getLocalCachePath();
					}

				}else{
					// 이런 경우는 그냥 해당 하는 Location을 경로로 사용한다.
					targetLocalPath = target.getLocalCachePath();
				}

				if(EXISTS_PARENT_SERVER){
					targetPathParent = parentServerItem.getRealPath();
				}else{
					targetPathParent = target.getServerRealPath();
				}

				// Picks the local path of the target folder in this order: hidden parent's cache
				// path, mapped local directory, target local path, mapped server parent, mapped
				// target server path.
				String realPath = "";
				if(EXISTS_PARENT_LOCAL && parentLocalItem.isHidden()){
					realPath = parentLocalItem.getLocalCachePath();
				}else if(EXISTS_PARENT_LOCAL && parentLocalItem.isDirectory()){
					realPath = targetLocalPath;
				}else if(targetLocalPath != null){
					realPath = targetLocalPath;
				}else if(EXISTS_PARENT_SERVER){
					String serverPathParent = parentServerItem.getRealPath();
					realPath = engine.getRemotePath(user, serverPathParent);
				}else if(targetPathParent != null){
					realPath = engine.getRemotePath(user, targetPathParent);
				}

				// 캐시 루트를 떼어내어 상대 경로로 만든다.
				if(realPath != null && !realPath.equals("")){
					// The path must start with the cache root. The root prefix is cut, backslashes
					// become "/", and a leading or trailing "/" is trimmed. With root "C:\cache",
					// "C:\cache\A\B\" gives "A/B".
					String relativePath = realPath.substring(engine.getCacheFile(user).getAbsolutePath().length(), realPath.length()).replace("\\", "/");
					if(relativePath.startsWith("/")){
						relativePath = relativePath.substring(1, relativePath.length());
					}
					if(relativePath.endsWith("/")){
						relativePath = relativePath.substring(0, relativePath.length() - 1);
					}
					targetPath = relativePath;
				}else{
					targetPath = null;
				}
			}

			// 상대 경로를 폴더 이름 배열로 나눈다.
			String[] realPathArray = null;
			if(targetPath != null){
				// Each element becomes one folder level under the cache root. A null target path
				// gives an empty array, which means the cache root itself.
				realPathArray = targetPath.split("/");
			}else{
				realPathArray = new String[0];
			}

			MoveResultBase result = null;
			// 소스위치 L X, S X
			if(!EXISTS_LOCAL && !EXISTS_SERVER){
				result = moveCacheFile(srcLocalFileStr, realPathArray);
				// 소스위치 L O, S X
			}else if(EXISTS_LOCAL && !EXISTS_SERVER){
				result = moveCacheFile(srcLocalFileStr, realPathArray);
				// 소스위치 L X, S O
			}else if(!EXISTS_LOCAL && EXISTS_SERVER){
				// The local path is passed only so issues can name it.
				result = moveRemoteFile(serverFileInfo, srcLocalFileStr, targetPathParent);
				// 소스위치 L O, S O
			}else if(EXISTS_LOCAL && EXISTS_SERVER){
				// 1. 둘 중 한개라도 실패하면 실패로 만들어야 하므로 Local 먼저 이동 시켜보고 Local 이동에 실패하면 실패로 처리한다.
				result = moveCacheFile(srcLocalFileStr, realPathArray);
				// A failed local move returns before the server is touched.
				if(result instanceof MoveIssue){
					return result;
				}
				// 2. Remote 이동을 시킨다.
				result = moveRemoteFile(serverFileInfo, srcLocalFileStr, targetPathParent);
				// Any result other than success leaves the server unchanged, so the local move is
				// reversed and the server's result is returned.
				if(result instanceof SuccessMoveIssue){
					return result;
				}
				// 3. 실패시 Local 이동을 취소시킨다.
				restoreCacheFile(srcLocalFileStr, realPathArray);
			}else{
				result = new SuccessMoveIssue(source, target);
			}

			return result;
		}catch(Exception e){
			DebugLog.error(DebugCategory.COMMON, "SmbMoveJob.move", e);
			return new ErrorMoveIssue(source, target, e);
		}
	}

	/**
	 * The destination is the target folder plus "/" plus the last path segment of the source. For
	 * example, ".../a/b.txt" into ".../c" gives ".../c/b.txt".
	 */
	private MoveResultBase moveRemoteFile(SyncItem syncItem, String srcLocalFileStr, String targetPath){

			String serverFilePath = syncItem.getRealPath();
			if(XFUtil.isLocked(serverFilePath)){
				return new ServerFileLockedMoveIssue(source, target, srcLocalFileStr);
			}
			String name = serverFilePath.substring(serverFilePath.lastIndexOf("/") + 1, serverFilePath.length());
			String tempServerPath = targetPath + "/" + name;
			XFile serverFile = new XFile(serverFilePath);
			XFile targetFile = new XFile(tempServerPath);

			// 1. 덮어쓰기가 아닌데 대상 위치에 같은 이름이 있으면 중지.
			if(!overwrite && targetFile.exists()){
				// Without overwrite, a name clash stops the move. The sizes and dates of both
				// items are passed on so the clash can be shown.
				long serverFileSize = serverFile.length();
				long existSize = targetFile.length();
				long serverFileLastModified = serverFile.lastModified();
				long existLastModified = targetFile.lastModified();
				return new SizedFolderMoveIssue(source, target, tempServerPath, serverFileSize, existSize, serverFileLastModified, existLastModified);
			}

			boolean serverSuccess = false;
			// 2. 이동
			// 2. 1 같은 이름이 없는 경우
			if(!targetFile.exists()){
				serverSuccess = serverFile.renameTo(targetFile);
				// 2. 2 덮어쓰기
			}else if(overwrite){
				// 1. 일단 목표파일을 옮기고
				String tempPath = tempServerPath + System.currentTimeMillis();
				// For overwrite, the existing target is renamed to its path plus the current
				// milliseconds. The source is then renamed into place and the displaced item is
				// deleted. If the source rename fails, the displaced item is renamed back.
				XFile tempFile = new XFile(tempPath);
				boolean tempMoveSuccess = targetFile.renameTo(tempFile);
				if(!tempMoveSuccess){
					return new ServerFileLockedMoveIssue(source, target, tempServerPath);
				}

				// 2. 타겟 위치로 원본 파일을 옮기고
				serverSuccess = serverFile.renameTo(new XFile(tempServerPath));

				// 3. 원본이동이 실패하게 되면, 옮겨놓은 녀석에 대한 이름 다시 복구
				if(!serverSuccess){
					boolean retryResult = tempFile.renameTo(new XFile(tempServerPath));
					if(!retryResult){
						// 복구 실패는 별도로 처리하지 않는다.
					}
					return new ServerFileLockedMoveIssue(source, target, tempServerPath);
				}
				// 4. 옮겨놓은 녀석에 대한 삭제를 한다.
				boolean deleteReult = tempFile.delete();
				if(!deleteReult){
					// 삭제 실패는 별도로 처리하지 않는다.
				}
			}

			// Also covers a failed plain rename when no item had the target name.
			if(!serverSuccess){
				return new ServerFileLockedMoveIssue(source, target, serverFilePath);
			}

		return new SuccessMoveIssue(source, target);
	}

	/**
	 * The move stops if the cache file is missing or if its cache path or protocol path is locked.
	 */
	private MoveResultBase moveCacheFile(String locaclFilePath, String[] pathArray){
		// 1. 캐시 파일이 없거나 잠겨 있으면 중지.
		File file = new File(locaclFilePath);
		if(!file.exists()){
			return new CacheFileNotFoundMoveIssue(source, target);
		}
		if(XFUtil.isLocked(locaclFilePath)){
			return new LocalFileLockedMoveIssue(source, target, locaclFilePath);
		}
		String protocolLocalCahePath = SmblocalcacheFileObject.getProtocolPathFromLocalCachePath(locaclFilePath);
		if(XFUtil.isLocked(protocolLocalCahePath)){
			return new LocalFileLockedMoveIssue(source, target, protocolLocalCahePath);
		}

		File cacheFile = new File(locaclFilePath);
		String localFileName = cacheFile.getName();
		// Builds the destination folder by joining each path element under the cache root. An
		// empty array leaves the root.
		File parentFile = engine.getCacheFile(user);
		if(pathArray != null){
			for(String pathName : pathArray){
				parentFile = new File(parentFile, pathName);
			}
		}

		File tempFile = new File(parentFile, localFileName);
		if(!overwrite && tempFile.exists()){
			long serverFileSize = cacheFile.length();
			long existSize = tempFile.length();
			long serverFileLastModified = cacheFile.lastModified();
			long existLastModified = tempFile.lastModified();
			return new SizedFileMoveIssue(source, target, tempFile.getAbsolutePath(), serverFileSize, existSize, serverFileLastModified, existLastModified);
		}

		boolean localSuccess = false;
		// 2. 목표위치에 이동하고자 하는 파일과 같은 이름이 없다면 그냥 이동.
		if(!tempFile.exists()){
			localSuccess = cacheFile.renameTo(tempFile);
			// 3. 목표위치에 같은 이름이 있고 덮어쓰기라면
		}else if(overwrite){
			// 1. 기존 파일을 임시 이름으로 변경.
			File targetFileParent = tempFile.getParentFile();
			// The displaced file stays in the same folder as "TEMP_EXISTS_TARGET_FILE_" plus the
			// milliseconds plus its name, so it can be renamed back.
			File movedExistsFile = new File(targetFileParent, "TEMP_EXISTS_TARGET_FILE_" + System.currentTimeMillis() + tempFile.getName());
			boolean isExistsSuccess = tempFile.renameTo(movedExistsFile);
			if(!isExistsSuccess){
				return new LocalFileLockedMoveIssue(source, target, tempFile.getAbsolutePath());
			}
			// 2. 이동
			localSuccess = cacheFile.renameTo(tempFile);
			// 3. 이동 실패시 이름 복구 작업
			if(!localSuccess){
				// Puts the displaced file back under its own name before reporting the failure.
				movedExistsFile.renameTo(tempFile);
				return new LocalFileLockedMoveIssue(source, target, cacheFile.getAbsolutePath());
			}
			// 4. 임시 이름으로 옮겨둔 파일 제거
			boolean isDeleteSuccess = this.deleteRecursively(movedExistsFile);
			if(!isDeleteSuccess){
				// 필요 없는 temp이므로 실패해도 알리지 않는다.
			}
		}else{
			// Reachable only if the destination appears between the two exists() checks.
			// localSuccess stays false, so a lock issue is returned below.
			DebugLog.error(DebugCategory.COMMON, "SmbMoveJob.moveCacheFile", new Exception("Do not enter here"));
		}
		if(!localSuccess){
			return new LocalFileLockedMoveIssue(source, target, locaclFilePath);
		}
		return new SuccessMoveIssue(source, target);
	}

	/**
	 * Reverses moveCacheFile with the same path array by renaming the moved file back to its
	 * original path.
	 */
	private boolean restoreCacheFile(String locaclFilePath, String[] pathArray){
		File sourceCacheFile = new File(locaclFilePath);
		String localFileName = new File(locaclFilePath).getName();
		File parentFile = engine.getCacheFile(user);
		for(String pathName : pathArray){
			parentFile = new File(parentFile, pathName);
		}
		File targetCacheFile = new File(parentFile, localFileName);
		return targetCacheFile.renameTo(sourceCacheFile);
	}

	/**
	 * File객체를 지운다. Folder면, 하위 아이템을 먼저 지운다.
	 *
	 * @param file 지우고자 하는 File객체
	 * @return 성공 여부
	 */
	private boolean deleteRecursively(File file){
		// 해당 파일을 제거한다.
		boolean result = false;
		// Same rules as the delete in DeleteJob. A path that cannot be listed returns false, and
		// the walk stops at the first child that fails.
		if(file.isFile()){
			result = file.delete();
		}else{
			File[] fileList = file.listFiles();
			if(fileList == null){
				return false;
			}
			for(File itr : fileList){
				// 하위 파일 삭제 루틴으로 들어간다.
				boolean retVal = deleteRecursively(itr);
				if(retVal == false){
					break;
				}
			}
			// 해당 디렉토리를 제거한다.
			result = file.delete();
		}

		return result;
	}
}
