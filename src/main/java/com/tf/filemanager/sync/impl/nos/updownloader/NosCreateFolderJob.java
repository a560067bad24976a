/*
 * Creates a new folder directly under WEBTOP, first in the local sync cache and then on the server
 * over WebDAV, and reports the outcome as an ItemIssueBase rather than throwing. Every check runs
 * before anything changes: name length, name validity, the local parent, then name collisions
 * locally and on the server. Only then is the local folder made, followed by the server folder;
 * when the server step fails the local folder is deleted again so both sides stay matched.
 */
package com.tf.filemanager.sync.impl.nos.updownloader;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.absclass.SyncOperation;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.nos.NosSyncUtil;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.ErrorIssue;
import com.tf.filemanager.sync.result.ExceedFileNameLengthIssue;
import com.tf.filemanager.sync.result.InvalidFileNameIssue;
import com.tf.filemanager.sync.result.ItemIssueBase;
import com.tf.filemanager.sync.result.LinkedSuccessIssue;
import com.tf.filemanager.sync.result.LocalCreateFolderFailedIssue;
import com.tf.filemanager.sync.result.LocalNameExistsIssue;
import com.tf.filemanager.sync.result.ServerCreateFolderFailedIssue;
import com.tf.filemanager.sync.result.ServerNameExistsIssue;
import com.tf.io.XFile;

import java.io.File;

/**
 * Creates a folder in the local cache and on the server, directly under WEBTOP (locally in
 * NosSyncUtil.getSyncDir(user)/WEBTOP, on the server in http://HOST/tfwebdav/USER/WEBTOP), where
 * NosSyncManager.runCreateFolder and the folder tree look for it.
 */
public class NosCreateFolderJob extends SyncOperation {

    public NosCreateFolderJob(SyncStorage storage, LoginInfo login, CompareResult resultHandle, String newFolderName) {
        super(storage, login, resultHandle, newFolderName);
    }

    @Override
    public ItemIssueBase execute() {
        try {
            // Names longer than 60 characters are rejected: a 61-character name returns
            // ExceedFileNameLengthIssue and nothing is created.
            if (path.length() > 60) {
                return new ExceedFileNameLengthIssue(resultHandle, path);
            }
            if (!TFSystemUtil.isValidFileName(path)) {
                return new InvalidFileNameIssue(resultHandle, path);
            }

            // NOS folders are one level deep: the new folder goes directly under WEBTOP (made here when nothing was synced yet)
            File localParentFile = new File(NosSyncUtil.getSyncDir(user), "WEBTOP");
            // A local WEBTOP made here is not removed when a later check fails.
            if (!localParentFile.exists() && !localParentFile.mkdir()) {
                return new LocalCreateFolderFailedIssue(resultHandle, path);
            }
            File localFile = new File(localParentFile, path);
            if (localFile.exists()) {
                return new LocalNameExistsIssue(resultHandle, path);
            }

            // The server parent URL is derived from the local WEBTOP path; the trailing slash
            // marks it as a folder. A missing server WEBTOP is reported as a server create
            // failure.
            XFile parentFile = new XFile(NosSyncUtil.getWebDavUrl(user, localParentFile.getAbsolutePath()) + "/");
            if (!parentFile.exists()) {
                return new ServerCreateFolderFailedIssue(resultHandle, path);
            }
            XFile serverFile = new XFile(parentFile, path);
            if (serverFile.exists()) {
                return new ServerNameExistsIssue(resultHandle, path);
            }

            // The local folder is made first so that a local failure leaves the server untouched.
            if (!localFile.mkdir()) {
                return new LocalCreateFolderFailedIssue(resultHandle, path);
            }

            if (!serverFile.mkdir()) {
                // Undo of the local folder; whether or not the delete works, the server failure is
                // what gets returned.
                if (localFile.delete()) {
                    DebugLog.warn(DebugCategory.COMMON, "NosCreateFolderJob.createFolder : Undo create local folder");
                }
                return new ServerCreateFolderFailedIssue(resultHandle, path);
            }

            return new LinkedSuccessIssue(resultHandle, path);
        } catch (Exception e) {
            DebugLog.error(DebugCategory.COMMON, "NosCreateFolderJob.createFolder", e);
            return new ErrorIssue(resultHandle, path, e);
        }
    }
}
