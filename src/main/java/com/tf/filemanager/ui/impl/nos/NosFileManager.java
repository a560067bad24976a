/*
 * Plugs the Nos storage into the generic file manager: the overridden factory hooks supply its
 * sync storage, sync engine, session, view panel and login store provider. openFile starts a
 * session sync when the opened file belongs to this storage. A file belongs when it is a
 * NosFileObject or a NoslocalcacheFileObject, or when it is a local file whose canonical path
 * starts with the local cache's sync base directory. The title and the session both come from the
 * login configuration, which must be a NosLogin.
 */
package com.tf.filemanager.ui.impl.nos;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginConfig;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncResultException;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.nos.NosSyncManager;
import com.tf.filemanager.sync.impl.nos.NosSyncStorage;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.abs.StoreProvider;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.io.custom.provider.nos.NosFileObject;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;

import java.io.File;
import java.io.IOException;

public class NosFileManager extends FileManager {

    @Override
    public String getTitle() {
        // The registry's global login config is cast to NosLogin, so any other config type throws
        // ClassCastException here.
        NosLogin login = (NosLogin) ManagerRegistry.getInstance().getLoginConfig();
        return login.getLoginInfo().getDisplayName();
    }


    /**
     * Syncs the session when a file of this storage or of its local cache is released.
     */
    @Override
    public void openFile(FileObject fileobject, boolean localCached) {
        if (fileobject instanceof NoslocalcacheFileObject || fileobject instanceof NosFileObject) {
            doSync(true);
        }

        // a local file inside the sync base directory belongs to this storage as well
        if (fileobject instanceof LocalFileObject) {
            try {
                String nosDirPath = NoslocalcacheFileObject.getSyncBaseDirPath();
                // The base directory is made canonical so it matches the file's canonical path in
                // the prefix test; for example, /data/./cache becomes /data/cache.
                String nosDir = new File(nosDirPath).getCanonicalPath();

                if (fileobject.getCanonicalPath().startsWith(nosDir)) {
                    doSync(true);
                }
            } catch (IOException e) {
                // A failing path lookup is only logged, so the open carries on without a sync.
                DebugLog.error(DebugCategory.COMMON, "NosFileManager.afterRelease", e);
            }
        }

    }

    @Override
    public boolean isFileOpenable(FileObject fileobject) {
        // Every file object is accepted, whatever its type.
        return true;
    }

    @Override
    public SyncStorage createSyncConfig() {
        return new NosSyncStorage();
    }

    @Override
    protected SyncEngine createSyncManager(LoginInfo lInfo, SyncStorage syncData) throws SyncResultException {
        return new NosSyncManager(lInfo, syncData);
    }

    @Override
    protected LoginInfo createSession(LoginConfig loginConfig) {
        // The config passed in must be a NosLogin, or this cast throws.
        NosLogin login = (NosLogin) loginConfig;
        return login.getLoginInfo();
    }

    @Override
    protected FileManagerPanel createPanel(FileManager session) {
        return new NosFileManagerView(session);
    }

    @Override
    protected StoreProvider createController() {
        return new NosStoreProvider();
    }

}
