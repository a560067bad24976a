/*
 * Moves a compared item into a target folder in both the local cache and on the server, returning
 * a MoveResultBase. execute resolves the source's cache path and server path. It then resolves the
 * target both as a cache-relative path split into segments and as a server parent path. Which of
 * moveCacheFile and moveRemoteFile run depends on which sides of the source exist. When both
 * exist, the cache is moved first; if the server move does not succeed, restoreCacheFile renames
 * it back. Both move helpers follow the overwrite flag in the same way: without it, a name clash
 * is reported with sizes and times; with it, the existing item is renamed aside, replaced, then
 * dropped or put back.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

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
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;

import java.io.File;

/**
 * Moves an item in the local cache and on the server. The cache is moved first; when the server move fails the cache
 * move is undone. A target of null means WEBTOP. Locked cache files are not moved.
 */
public class NosMoveJob extends SyncCopyOperation {

    public NosMoveJob(SyncStorage storage, LoginInfo user, CompareResult src, CompareResult target, boolean overwrite) {
        super(storage, user, src, target, overwrite);
    }

    @Override
    public MoveResultBase execute() {
        try {
            // source: the item to move; target: the folder to move it to
            SyncItem localFileInfo = source.getLocalFileInfo();
            SyncItem serverFileInfo = source.getServerFileInfo();
            final boolean EXISTS_LOCAL = (localFileInfo != null);
            final boolean EXISTS_SERVER = (serverFileInfo != null);

            String srcLocalFileStr = null;
            if (EXISTS_LOCAL) {
                if (localFileInfo.isDirectory()) {
                    // A folder's cache location is mapped from its real path; a file uses its
                    // recorded cache path.
                    srcLocalFileStr = engine.getRemotePath(user, localFileInfo.getRealPath());
                } else {
                    srcLocalFileStr = localFileInfo.getLocalCachePath();
                }
            } else {
                // Without either side, the compare result's own paths are the only source.
                srcLocalFileStr = source.getLocalCachePath();
            }
            String srcServerFileStr = null;
            if (EXISTS_SERVER) {
                srcServerFileStr = serverFileInfo.getRealPath();
            } else {
                srcServerFileStr = source.getServerRealPath();
            }

            // the target folder relative to the cache root, and its server real path
            String targetPath = null;
            String targetPathParent = null;
            if (target == null) {
                targetPath = "WEBTOP";
                if (EXISTS_SERVER) {
                    // With no target folder, the server parent is the source path cut just after
                    // its first "WEBTOP": for example, ".../USER/WEBTOP/a/b.doc" gives
                    // ".../USER/WEBTOP". It is only needed when the server side exists.
                    targetPathParent = srcServerFileStr.substring(0, srcServerFileStr.indexOf("WEBTOP")) + "WEBTOP";
                }
            } else {
                SyncItem parentLocalItem = target.getLocalFileInfo();
                SyncItem parentServerItem = target.getServerFileInfo();
                final boolean EXISTS_PARENT_LOCAL = (parentLocalItem != null);
                final boolean EXISTS_PARENT_SERVER = (parentServerItem != null);

                String targetLocalPath = null;
                if (EXISTS_PARENT_LOCAL) {
                    if (parentLocalItem.isDirectory()) {
                        targetLocalPath = engine.getRemotePath(user, parentLocalItem.getRealPath());
                    } else {
                        targetLocalPath = parentLocalItem.getLocalCachePath();
                    }
                } else {
                    targetLocalPath = target.getLocalCachePath();
                }

                if (EXISTS_PARENT_SERVER) {
                    targetPathParent = parentServerItem.getRealPath();
                } else {
                    targetPathParent = target.getServerRealPath();
                }

                // The target's cache location is chosen in order: a hidden local parent's cache
                // path, then the local or given cache path, then a path mapped from the server
                // side. An empty result leaves targetPath null.
                String realPath = "";
                if (EXISTS_PARENT_LOCAL && parentLocalItem.isHidden()) {
                    realPath = parentLocalItem.getLocalCachePath();
                } else if (EXISTS_PARENT_LOCAL && parentLocalItem.isDirectory()) {
                    realPath = targetLocalPath;
                } else if (targetLocalPath != null) {
                    realPath = targetLocalPath;
                } else if (EXISTS_PARENT_SERVER) {
                    realPath = engine.getRemotePath(user, parentServerItem.getRealPath());
                } else if (targetPathParent != null) {
                    realPath = engine.getRemotePath(user, targetPathParent);
                }

                if (realPath != null && !realPath.equals("")) {
                    String relativePath = realPath.substring(engine.getCacheFile(user).getAbsolutePath().length()).replace("\\", "/");
                    if (relativePath.startsWith("/")) {
                        relativePath = relativePath.substring(1);
                    }
                    if (relativePath.endsWith("/")) {
                        relativePath = relativePath.substring(0, relativePath.length() - 1);
                    }
                    targetPath = relativePath;
                }
            }

            String[] realPathArray = null;
            if (targetPath != null) {
                // "WEBTOP/docs" becomes {"WEBTOP", "docs"}, which targetFolder joins onto the
                // cache root; a null targetPath gives no segments, so the cache root itself is the
                // target.
                realPathArray = targetPath.split("/");
            } else {
                realPathArray = new String[0];
            }

            MoveResultBase result = null;
            if (!EXISTS_LOCAL && !EXISTS_SERVER) {
                // Without a server side, only the cache file is moved, whether or not the history
                // knows it.
                result = moveCacheFile(srcLocalFileStr, realPathArray);
            } else if (EXISTS_LOCAL && !EXISTS_SERVER) {
                result = moveCacheFile(srcLocalFileStr, realPathArray);
            } else if (!EXISTS_LOCAL && EXISTS_SERVER) {
                // Only the server is moved; the cache path is passed along only to be named in a
                // lock issue.
                result = moveRemoteFile(serverFileInfo, srcLocalFileStr, targetPathParent);
            } else {
                // the cache first: when it fails, nothing is moved
                result = moveCacheFile(srcLocalFileStr, realPathArray);
                if (result instanceof MoveIssue) {
                    return result;
                }
                result = moveRemoteFile(serverFileInfo, srcLocalFileStr, targetPathParent);
                // Any result other than SuccessMoveIssue counts as a server failure. The cache
                // rename is reversed, and its outcome is ignored, while the server result is
                // returned.
                if (result instanceof SuccessMoveIssue) {
                    return result;
                }
                // the server move failed: undo the cache move
                restoreCacheFile(srcLocalFileStr, realPathArray);
            }

            return result;
        } catch (Exception e) {
            DebugLog.error(DebugCategory.COMMON, "NosMoveJob.move", e);
            return new ErrorMoveIssue(source, target, e);
        }
    }

    private MoveResultBase moveRemoteFile(SyncItem syncItem, String srcLocalFileStr, String targetPath) {
        String serverFilePath = syncItem.getRealPath();
        // A locked server item is not touched.
        if (XFUtil.isLocked(serverFilePath)) {
            return new ServerFileLockedMoveIssue(source, target, srcLocalFileStr);
        }
        // The item keeps its name: ".../WEBTOP/a.doc" moved to ".../WEBTOP/docs" targets
        // ".../WEBTOP/docs/a.doc".
        String name = serverFilePath.substring(serverFilePath.lastIndexOf("/") + 1);
        String tempServerPath = targetPath + "/" + name;
        XFile serverFile = new XFile(serverFilePath);
        XFile targetFile = new XFile(tempServerPath);

        // the same name at the target and no overwrite: stop
        if (!overwrite && targetFile.exists()) {
            // Sizes and modification times of both items are reported so the caller can ask
            // whether to overwrite.
            return new SizedFolderMoveIssue(source, target, tempServerPath, serverFile.length(), targetFile.length(),
                    serverFile.lastModified(), targetFile.lastModified());
        }

        boolean serverSuccess = false;
        if (!targetFile.exists()) {
            serverSuccess = serverFile.renameTo(targetFile);
        } else if (overwrite) {
            // move the existing item aside, move the source, then drop the existing one (or put it back)
            XFile tempFile = new XFile(tempServerPath + System.currentTimeMillis());
            if (!targetFile.renameTo(tempFile)) {
                return new ServerFileLockedMoveIssue(source, target, tempServerPath);
            }
            serverSuccess = serverFile.renameTo(new XFile(tempServerPath));
            if (!serverSuccess) {
                // If the source rename fails, the parked item is renamed back; the result of that
                // rename is not checked.
                tempFile.renameTo(new XFile(tempServerPath));
                return new ServerFileLockedMoveIssue(source, target, tempServerPath);
            }
            // The parked item is dropped only after the source is in place; the delete result is
            // not checked.
            tempFile.delete();
        }

        // Reached when the plain rename to a free target name failed.
        if (!serverSuccess) {
            return new ServerFileLockedMoveIssue(source, target, serverFilePath);
        }
        return new SuccessMoveIssue(source, target);
    }

    private MoveResultBase moveCacheFile(String localFilePath, String[] pathArray) {
        File cacheFile = new File(localFilePath);
        // A missing cache file stops the move; in the two-sided case this happens before the
        // server is touched.
        if (!cacheFile.exists()) {
            return new CacheFileNotFoundMoveIssue(source, target);
        }
        // Both the plain cache path and its protocol form are checked, because a lock may be held
        // on either.
        if (XFUtil.isLocked(localFilePath)) {
            return new LocalFileLockedMoveIssue(source, target, localFilePath);
        }
        String protocolLocalCachePath = NoslocalcacheFileObject.getProtocolPathFromLocalCachePath(localFilePath);
        if (XFUtil.isLocked(protocolLocalCachePath)) {
            return new LocalFileLockedMoveIssue(source, target, protocolLocalCachePath);
        }

        // The destination is the target folder plus the source's own file name.
        File tempFile = new File(targetFolder(pathArray), cacheFile.getName());
        if (!overwrite && tempFile.exists()) {
            return new SizedFileMoveIssue(source, target, tempFile.getAbsolutePath(), cacheFile.length(), tempFile.length(),
                    cacheFile.lastModified(), tempFile.lastModified());
        }

        boolean localSuccess = false;
        if (!tempFile.exists()) {
            localSuccess = cacheFile.renameTo(tempFile);
        } else if (overwrite) {
            // move the existing file aside, move the source, then drop the existing one (or put it back)
            File movedExistsFile = new File(tempFile.getParentFile(),
                    "TEMP_EXISTS_TARGET_FILE_" + System.currentTimeMillis() + tempFile.getName());
            if (!tempFile.renameTo(movedExistsFile)) {
                return new LocalFileLockedMoveIssue(source, target, tempFile.getAbsolutePath());
            }
            localSuccess = cacheFile.renameTo(tempFile);
            if (!localSuccess) {
                movedExistsFile.renameTo(tempFile);
                return new LocalFileLockedMoveIssue(source, target, cacheFile.getAbsolutePath());
            }
            deleteRecursively(movedExistsFile);
        }
        if (!localSuccess) {
            return new LocalFileLockedMoveIssue(source, target, localFilePath);
        }
        return new SuccessMoveIssue(source, target);
    }

    private boolean restoreCacheFile(String localFilePath, String[] pathArray) {
        // Reverses moveCacheFile by renaming target-folder/name back to the original cache path,
        // using the same segments that built the destination.
        File sourceCacheFile = new File(localFilePath);
        return new File(targetFolder(pathArray), sourceCacheFile.getName()).renameTo(sourceCacheFile);
    }

    private File targetFolder(String[] pathArray) {
        // The segments are joined onto the user's cache root in order; an empty array returns the
        // root.
        File parentFile = engine.getCacheFile(user);
        for (String pathName : pathArray) {
            parentFile = new File(parentFile, pathName);
        }
        return parentFile;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    private boolean deleteRecursively(File file) {
        // The first child that fails to delete stops the loop; the folder delete is still tried
        // and fails if the folder is not empty.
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
