/*
 * Renames a synced item to the name in keyword, on the local side, the NOS server side, or both,
 * and returns a RenameIssueBase subtype describing the outcome. execute picks its case from which
 * of the local and server items are present in resultHandle. When an item is missing, it falls
 * back to the paths stored on resultHandle itself. Each case checks existence, locks, write access
 * and name collisions before renaming. When both sides exist, the local rename runs first and is
 * reverted if the server rename fails. siblingPath and siblingPathWithName build the new local and
 * server paths next to the originals, and any exception becomes an ErrorRenameIssue.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncSearchOperation;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.nos.NosSyncUtil;
import com.tf.filemanager.sync.result.AlreadyExistsRenameIssue;
import com.tf.filemanager.sync.result.AlreadyExistsRenameNotice;
import com.tf.filemanager.sync.result.CannotFindFromFileRenameIssue;
import com.tf.filemanager.sync.result.CannotFindFromFileRenameNotice;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.ErrorRenameIssue;
import com.tf.filemanager.sync.result.FailedRenameIssue;
import com.tf.filemanager.sync.result.InvalidFileNameRenameIssue;
import com.tf.filemanager.sync.result.LocalFileLockedRenameIssue;
import com.tf.filemanager.sync.result.RenameIssueBase;
import com.tf.filemanager.sync.result.ServerFileLockedRenameIssue;
import com.tf.filemanager.sync.result.SuccessRenameIssue;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;

import java.io.File;
import java.io.FileOutputStream;

public class NosRenameJob extends SyncSearchOperation {

	public NosRenameJob(SyncStorage engine, LoginInfo user, CompareResult resultHandle, String keyword) {
		super(engine, user, resultHandle, keyword);
	}

	@Override
	public RenameIssueBase execute() {
		try {
			// The new name is validated before anything is resolved, so an invalid name returns
			// without touching either side.
			if (TFSystemUtil.isValidFileName(keyword) == false) {
				return new InvalidFileNameRenameIssue(resultHandle, keyword);
			}
			
			SyncItem localItem = resultHandle.getLocalFileInfo();
			SyncItem nosItem = resultHandle.getServerFileInfo();

			boolean isLocal = localItem != null;
			boolean isServer = nosItem != null;
			
			boolean isRouteLocal = resultHandle.getLocalCachePath() != null;
			boolean isRouteServer = resultHandle.getServerRealPath() != null;

			File orignalLocalFile = null;
			String orignalLocalPath = null;
			// A local directory's path comes from the engine's remote-path mapping of its real
			// path. A local file uses its cache path, and with no local item the path stored on
			// resultHandle is used.
			if (isLocal) {
				if (localItem.isDirectory()) {
					String file1realPathFromRemotePath = localItem.getRealPath();
					orignalLocalPath = engine.getRemotePath(user, file1realPathFromRemotePath);
				} else {
					orignalLocalPath = localItem.getLocalCachePath();
				}
			} else {
				orignalLocalPath = resultHandle.getLocalCachePath();
			}

			XFile orignalNosFile = null;
			String orignalXFilePath = null;
			if (isServer) {
				// realPath 로 구성된다..
				orignalXFilePath = nosItem.getRealPath();
			} else {
				orignalXFilePath = resultHandle.getServerRealPath();
			}
			
			// This condition reduces to "no server item": the local-only case, and the
			// neither-present case, which acts on resultHandle's local path.
			if (((isLocal == false && isServer == false))
					|| (isLocal == true && isServer == false)) {
				orignalLocalFile = new File(orignalLocalPath);

				if (!orignalLocalFile.exists()) {
					 return new CannotFindFromFileRenameIssue(resultHandle, keyword);
				}
				
				
				if (XFUtil.isLockedPath(orignalLocalPath)) {
					return new LocalFileLockedRenameIssue(resultHandle, keyword, orignalLocalPath);
				}
				
				  // 로컬 캐시가 열려있고 nos localcache 인 경우 path 에서 boundary path를 뽑아내야한다.
				  String boundaryPath = NoslocalcacheFileObject.getProtocolPathFromLocalCachePath(orignalLocalPath);
				  if (XFUtil.isLockedPath(boundaryPath)) {
				      return new LocalFileLockedRenameIssue(resultHandle, keyword, boundaryPath);
				  }
				
				
				String toFilePath = siblingPath(orignalLocalPath, keyword);
				File toLocalFile = new File(toFilePath);

				if (toLocalFile.exists()) {
					return new AlreadyExistsRenameIssue(resultHandle, keyword);
				}
				
				if (!orignalLocalFile.canWrite()) {
					return new LocalFileLockedRenameIssue(resultHandle, keyword, orignalLocalFile.getAbsolutePath());
				}
				// check that the file can actually be opened for writing
				try {
				    if(orignalLocalFile.isFile()){
				        new FileOutputStream(orignalLocalFile, true).close();
				    }
				} catch (Exception e) {
				    return new LocalFileLockedRenameIssue(resultHandle, keyword, orignalLocalFile.getAbsolutePath());
				}
				
				if (orignalLocalFile.renameTo(toLocalFile) == false) {
					return new FailedRenameIssue(resultHandle, keyword);
				}
			}

			 // Server-only case. If a copy of the original server path already exists in the sync
			 // folder, the rename stops with AlreadyExistsRenameIssue before the server is
			 // touched.
			 if (isLocal == false && isServer == true) {
			      // 실제로 저장되는 이름이므로 동기화 된 webtop 폴더에서 찾아야한다.
			      String clientFilePath = NosSyncUtil.getClientFilePath(NosSyncUtil.getSyncDir(user), orignalXFilePath);
			      if (new File(clientFilePath).exists()) {
			          return new AlreadyExistsRenameIssue(resultHandle, keyword);
			      }

	                  if (XFUtil.isLockedPath(orignalXFilePath)) {
	                      return new ServerFileLockedRenameIssue(resultHandle, keyword, orignalXFilePath);
	                  }
	                  boolean isDirectory = nosItem.isDirectory();
	                  String toFilePath = siblingPathWithName(orignalXFilePath, keyword, isDirectory);
	                  
	                  XFile toServerFile = new XFile(toFilePath);
	                  if (toServerFile.exists()) {
	                      // Collisions on the server side are reported as a Notice type, while
	                      // local collisions are reported as an Issue type.
	                      return new AlreadyExistsRenameNotice(resultHandle, keyword);
	                  }
	                  
	                  String orignalXFilePathForRenameCheck = orignalXFilePath;
	                  if(isDirectory){
	                      orignalXFilePathForRenameCheck += "/";  // 폴더일경우 슬래쉬가 있어야 rename 검사가 된다. (XFileObject 구현체 참조)
	                  }
	                  
	                  orignalNosFile = new XFile(orignalXFilePathForRenameCheck);
	                  if (!orignalNosFile.canWrite()) {
	                      return new ServerFileLockedRenameIssue(resultHandle, keyword, orignalXFilePathForRenameCheck);
	                  }
	                  
	                  if (orignalNosFile.renameTo(toServerFile) == false) {
	                      return new FailedRenameIssue(resultHandle, keyword);
	                  }
			 } 

			// Both-sides case: every local and server precondition is checked before either
			// rename, so a rejected case leaves both sides unchanged.
			if (isLocal == true && isServer == true) {
				orignalLocalFile = new File(orignalLocalPath);
				if (!orignalLocalFile.exists()) {
					return new CannotFindFromFileRenameIssue(resultHandle, keyword);
				}
				if (XFUtil.isLockedPath(orignalLocalPath)) {
					return new LocalFileLockedRenameIssue(resultHandle, keyword, orignalLocalPath);
				}

	               // 로컬 캐시가 열려있고 nos localcache 인 경우 path 에서 boundary path를 뽑아내야한다.
                   String boundaryPath = NoslocalcacheFileObject.getProtocolPathFromLocalCachePath(orignalLocalPath);
                   if (XFUtil.isLockedPath(boundaryPath)) {
                       return new LocalFileLockedRenameIssue(resultHandle, keyword, boundaryPath);
                   }
				
				if (XFUtil.isLockedPath(orignalXFilePath)) {
					return new ServerFileLockedRenameIssue(resultHandle, keyword, orignalXFilePath);
				}

				if (!orignalLocalFile.canWrite()) {
					return new LocalFileLockedRenameIssue(resultHandle, keyword, orignalLocalFile.getAbsolutePath());
				}
				// check that the file can actually be opened for writing
                try {
                    if(orignalLocalFile.isFile()){
                        new FileOutputStream(orignalLocalFile, true).close();

                    }
                } catch (Exception e) {
                    return new LocalFileLockedRenameIssue(resultHandle, keyword, orignalLocalFile.getAbsolutePath());
                }
				
				String toLocalFilePath = siblingPath(orignalLocalPath, keyword);
				File toLocalFile = new File(toLocalFilePath);
				if (toLocalFile.exists()) {
					return new AlreadyExistsRenameIssue(resultHandle, keyword);
				}

				boolean isDirectory = nosItem.isDirectory();
				String orignalXFilePathForRenameCheck = orignalXFilePath;
				if(isDirectory){
					orignalXFilePathForRenameCheck += "/";	// 폴더일경우 슬래쉬가 있어야 rename 검사가 된다. (XFileObject 구현체 참조)
				}
				orignalNosFile = new XFile(orignalXFilePathForRenameCheck);
				if (!orignalNosFile.exists()) {
					return new CannotFindFromFileRenameNotice(resultHandle, keyword);
				}
				if (!orignalNosFile.canWrite()) {
					return new ServerFileLockedRenameIssue(resultHandle, keyword, orignalXFilePathForRenameCheck);
				}

				String toXFilePath = siblingPathWithName(orignalXFilePath, keyword, isDirectory);
				XFile toServerFile = new XFile(toXFilePath);
				if (toServerFile.exists()) {
					return new AlreadyExistsRenameNotice(resultHandle, keyword);
				}

				// The local rename happens first because it can be cheaply reversed if the server
				// rename then fails.
				boolean success = orignalLocalFile.renameTo(toLocalFile);
				if (success == false) {
					return new FailedRenameIssue(resultHandle, keyword);
				}

				if (orignalNosFile.renameTo(toServerFile) == false) {
					if (success) {
						// Undoes the local rename so both sides keep the old name when the server
						// rename fails.
						toLocalFile.renameTo(orignalLocalFile);
					}
					return new FailedRenameIssue(resultHandle, keyword);
				}
			}

			return new SuccessRenameIssue(resultHandle, keyword);

		} catch (Exception e) {
			DebugLog.error(DebugCategory.COMMON, "NosRenameJob.rename", e);
			return new ErrorRenameIssue(resultHandle, keyword, e);
		}
	}

	/**
	 * Resolves the new name against the original's parent directory. For example, /x/y/old.txt
	 * with "new.txt" gives /x/y/new.txt as an absolute path.
	 */
	private static String siblingPath(String dstPath, String sibling) {
		File file = new File(dstPath);
		File parentFile = file.getParentFile();
		File siblingFile = new File(parentFile, sibling);
		return siblingFile.getAbsolutePath();
	}
	
	/**
	 * Works on '/'-separated server paths. A trailing slash is stripped, everything through the
	 * last '/' is kept, and the new name is appended, re-adding '/' for directories. For example,
	 * "/docs/old/" with "new" for a directory gives "/docs/new/". A path with no '/' yields just
	 * the new name, since lastIndexOf returns -1 and the prefix is empty.
	 */
	private static String siblingPathWithName(String dstPath, String sibling, boolean isDirectory) {
		if (dstPath.endsWith("/")) {
			dstPath = dstPath.substring(0, dstPath.length() - 1);
		}
		
		String dst = dstPath.substring(0, dstPath.lastIndexOf("/") + 1);
		
		String result = dst + sibling;
		if (isDirectory) {
			result += "/";
		}
		
		return result;
	}

}
