/*
 * Plugs the Smb storage into the generic file manager. Its factory hooks supply an SmbCacheManager
 * as sync storage, an SmbSyncManager as engine, the session from the SmbLogin config, the Smb view
 * panel and the Smb login store provider. openFile syncs the session when the opened file is an
 * SmbFileObject or an SmblocalcacheFileObject, or when it is a local file whose canonical path
 * starts with the Smb cache's sync base directory. The title shown is the server of the current
 * login.
 */
package com.tf.filemanager.ui.impl.smb;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginConfig;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncResultException;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.smb.SmbCacheManager;
import com.tf.filemanager.sync.impl.smb.SmbSyncManager;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.abs.StoreProvider;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.smb.cph.smb.SmbFileObject;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;

import java.io.File;
import java.io.IOException;

public class SmbFileManager extends FileManager {

    @Override
    public String getTitle() {
        // The registry's login config must be an SmbLogin, or this cast throws ClassCastException.
        SmbLogin login = (SmbLogin) ManagerRegistry.getInstance().getLoginConfig();
        return login.getLoginInfo().getServer();
    }


    @Override
    public SyncStorage createSyncConfig() {
        return new SmbCacheManager();
    }

    @Override
    protected SyncEngine createSyncManager(LoginInfo lInfo, SyncStorage syncData) throws SyncResultException {
        return new SmbSyncManager(lInfo, syncData);
    }

    @Override
    protected LoginInfo createSession(LoginConfig loginConfig) {
        // As in getTitle, the config passed in must be an SmbLogin.
        SmbLogin smbLogin = (SmbLogin) loginConfig;
        return smbLogin.getLoginInfo();
    }


    /**
     * Syncs the session when a file of this storage or of its local cache is released.
     */
    @Override
    public void openFile(FileObject fileobject, boolean localCached) {
        if (fileobject instanceof SmblocalcacheFileObject || fileobject instanceof SmbFileObject) {
            doSync(true);
        }

        // a local file inside the sync base directory belongs to this storage as well
        if (fileobject instanceof LocalFileObject) {
            try {
                String smbDirPath = SmblocalcacheFileObject.getSyncBaseDirPath();
                // The base is made canonical to match the file's canonical path; for example,
                // /data/./cache becomes /data/cache before the prefix test.
                String smbDir = new File(smbDirPath).getCanonicalPath();

                if (fileobject.getCanonicalPath().startsWith(smbDir)) {
                    doSync(true);
                }
            } catch (IOException e) {
                // An unreadable path is only logged, and the open continues without a sync.
                DebugLog.error(DebugCategory.COMMON, "SmbFileManager.afterRelease", e);
            }
        }
    }

    @Override
    public boolean isFileOpenable(FileObject fileobject) {
        // Every file object is accepted, whatever its type.
        return true;
    }

    @Override
    protected FileManagerPanel createPanel(FileManager session) {
        return new SmbFileManagerView(session);
    }

    @Override
    protected StoreProvider createController() {
        return new SmbStoreProvider();
    }

}
