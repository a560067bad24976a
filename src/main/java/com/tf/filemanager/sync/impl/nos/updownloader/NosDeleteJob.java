/*
 * Deletes one compared item from the local cache, the server, or both, depending on which sides
 * its CompareResult carries, and reports the outcome as an IssueBase. execute first works out the
 * server target path and the cache path, then stops early on locked hidden files. After that,
 * exactly one of four mutually exclusive branches runs; if none returns an issue, the result is
 * SuccessDeleteIssue. In the two-sided case the cache file is moved aside before the server delete
 * so it can be put back. deleteRecursively is the local removal used by those branches, and any
 * exception becomes a DeleteErrorIssue.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.filemanager.sync.absclass.SyncCommandWithResult;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.DeleteErrorIssue;
import com.tf.filemanager.sync.result.IssueBase;
import com.tf.filemanager.sync.result.LocalFileLockedDeleteIssue;
import com.tf.filemanager.sync.result.LocalFileLockedDeleteNotice;
import com.tf.filemanager.sync.result.ServerFileLockedDeleteIssue;
import com.tf.filemanager.sync.result.SuccessDeleteIssue;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;

import java.io.File;

/**
 * Deletes an item. Neither on the server nor in the history: the cache file is deleted. Not on the server: the cache
 * file is deleted. Not in the history: the server item is deleted. Both: both are deleted, and the cache file is put
 * back when the server delete fails.
 */
public class NosDeleteJob extends SyncCommandWithResult {

    public NosDeleteJob(SyncStorage storage, LoginInfo user, CompareResult resultHandle) {
        super(storage, user, resultHandle);
    }

    @Override
    public IssueBase execute() {
        try {
            // Either side may be null; the two flags below select the branch further down.
            SyncItem localFileInfo = resultHandle.getLocalFileInfo();
            SyncItem serverFileInfo = resultHandle.getServerFileInfo();
            final boolean EXISTS_LOCAL = (localFileInfo != null);
            final boolean EXISTS_SERVER = (serverFileInfo != null);

            // the server item to delete
            String targetPath = null;
            if (EXISTS_SERVER) {
                targetPath = serverFileInfo.getRealPath();
                // a folder's path ends with a slash
                if (serverFileInfo.isDirectory()) {
                    targetPath = targetPath + "/";
                }
            } else if (EXISTS_LOCAL) {
                // When only a local file exists, targetPath stays null; that branch never uses it.
                if (localFileInfo.isDirectory()) {
                    targetPath = resultHandle.getServerRealPath() + "/";
                }
            } else {
                targetPath = resultHandle.getServerRealPath();
            }

            // the cache file to delete
            String createdCachePath = null;
            if (EXISTS_LOCAL) {
                if (localFileInfo.isDirectory()) {
                    // For a folder the cache location is mapped from the server path through
                    // getRemotePath; for a file the item's recorded cache path is used.
                    createdCachePath = engine.getRemotePath(user, targetPath);
                } else {
                    createdCachePath = localFileInfo.getLocalCachePath();
                }
            } else {
                createdCachePath = resultHandle.getLocalCachePath();
            }

            // locked cache file
            if (EXISTS_LOCAL && localFileInfo.isHidden()) {
                String localCachePath = localFileInfo.getLocalCachePath();
                String protocolLocalCachePath = NoslocalcacheFileObject.getProtocolPathFromLocalCachePath(localCachePath);
                if (XFUtil.isLocked(protocolLocalCachePath)) {
                    return new LocalFileLockedDeleteIssue(protocolLocalCachePath, resultHandle);
                } else if (XFUtil.isLocked(localCachePath)) {
                    return new LocalFileLockedDeleteNotice(localCachePath, resultHandle);
                }
            }
            // locked server file
            if (EXISTS_SERVER && serverFileInfo.isHidden()) {
                String serverPath = serverFileInfo.getRealPath();
                if (XFUtil.isLocked(serverPath)) {
                    return new ServerFileLockedDeleteIssue(serverPath, resultHandle);
                }
            }

            // neither on the server nor in the history: delete the cache file
            if (!EXISTS_SERVER && !EXISTS_LOCAL) {
                File cacheFile = new File(createdCachePath);
                boolean isSuccess = true;
                // A cache file that is already gone counts as deleted.
                if (cacheFile.exists()) {
                    isSuccess = deleteRecursively(cacheFile);
                }
                if (!isSuccess) {
                    return new LocalFileLockedDeleteIssue(createdCachePath, resultHandle);
                }
            }

            // delete on the server
            if (EXISTS_SERVER && !EXISTS_LOCAL) {
                XFile serverFile = new XFile(targetPath);
                boolean isSuccess = true;
                if (serverFile.exists()) {
                    // A server item that is already gone counts as deleted.
                    isSuccess = serverFile.delete();
                }
                if (!isSuccess) {
                    return new ServerFileLockedDeleteIssue(targetPath, resultHandle);
                }
            }

            // delete the cache file
            if (!EXISTS_SERVER && EXISTS_LOCAL) {
                File cacheFile = new File(createdCachePath);
                boolean isSuccess = true;
                if (cacheFile.exists()) {
                    isSuccess = deleteRecursively(cacheFile);
                }
                if (!isSuccess) {
                    return new LocalFileLockedDeleteIssue(createdCachePath, resultHandle);
                }
            }

            // both: move the cache file aside, delete on the server, then drop the cache file (or put it back)
            if (EXISTS_SERVER && EXISTS_LOCAL) {
                File cacheFile = new File(createdCachePath);
                // A temporary name in the sync base folder, "DELETE_TEMP_" followed by the current
                // millisecond time, holds the cache file while the server delete runs.
                File tempOriCacheFile = new File(NoslocalcacheFileObject.getSyncBaseDirPath(),
                        "DELETE_TEMP_" + String.valueOf(System.currentTimeMillis()));

                // The modification time is saved before the move so the undo can restore it.
                long beforeCacheFileLastModified = cacheFile.lastModified();
                boolean isExistsCacheFile = true;
                if (cacheFile.exists()) {
                    // Moving instead of deleting keeps the cache file recoverable; if the move
                    // fails, a notice is returned and neither side has changed.
                    if (!XFUtil.moveFile(cacheFile, tempOriCacheFile)) {
                        return new LocalFileLockedDeleteNotice(createdCachePath, resultHandle);
                    }
                } else {
                    isExistsCacheFile = false;
                }

                XFile serverFile = new XFile(targetPath);
                boolean isDeleteSuccessServerFile = true;
                if (serverFile.exists()) {
                    isDeleteSuccessServerFile = serverFile.delete();
                    if (!isDeleteSuccessServerFile) {
                        if (isExistsCacheFile) {
                            // Undo moves the cache file back and reapplies its old timestamp; an
                            // undo failure is only logged, and the server failure is still
                            // returned.
                            boolean isUndoSuccess = XFUtil.moveFile(tempOriCacheFile, cacheFile);
                            cacheFile.setLastModified(beforeCacheFileLastModified);
                            if (!isUndoSuccess) {
                                DebugLog.warn(DebugCategory.COMMON, "NosDeleteJob.delete : Can't undo");
                            }
                        }
                        return new ServerFileLockedDeleteIssue(targetPath, resultHandle);
                    }
                }

                // The held-aside copy is removed only after the server delete succeeded; failing
                // to remove it is logged and the result is still success.
                if (isDeleteSuccessServerFile && isExistsCacheFile) {
                    if (!deleteRecursively(tempOriCacheFile)) {
                        DebugLog.warn(DebugCategory.COMMON, "NosDeleteJob.delete : Delete success, but can't remove TempOriCacheFile");
                    }
                }
            }

            return new SuccessDeleteIssue(resultHandle);
        } catch (Exception e) {
            DebugLog.error(DebugCategory.COMMON, "NosDeleteJob.delete", e);
            return new DeleteErrorIssue(resultHandle, e);
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    private boolean deleteRecursively(File file) {
        // The first child that fails to delete stops the loop, but the folder delete is still
        // tried; a non-empty folder then fails, so false reaches the caller.
        boolean result = false;
        if (file.isFile()) {
            result = file.delete();
        } else {
            File[] fileList = file.listFiles();
            for (File itr : fileList) {
                if (!deleteRecursively(itr)) {
                    break;
                }
            }
            result = file.delete();
        }
        return result;
    }
}
