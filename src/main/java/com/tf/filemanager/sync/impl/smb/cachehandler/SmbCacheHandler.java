/*
 * Lets CustomFileCacheHandler read SMB files from the sync cache of the signed-in SMB user. A URL
 * counts as cached when the sync storage maps it to a local path that exists.
 * getCacheFileInfoEntryImpl describes that copy from the matching hidden item of the loaded
 * SyncList, getCacheInputStreamImpl opens it, and createValidators supplies a timestamp check and
 * a size check. Entry creation, cache writing and updates are not done here: those methods return
 * null or false.
 */
package com.tf.filemanager.sync.impl.smb.cachehandler;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.cachehandler.SizeValidator;
import com.tf.filemanager.sync.cachehandler.TimestampValidator;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SyncList;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;
import com.tf.io.custom.cachehandler.CustomFileCacheInfoEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves the reads of SMB files from the sync cache of the signed-in user when the cached copy is still valid.
 */
public class SmbCacheHandler extends CustomFileCacheHandler {
    /**
     * Used for both mapping URLs to cache paths and loading the user's sync list.
     */
    private SyncStorage syncSession;

    public SmbCacheHandler(SyncStorage syncSession) throws CustomFileCacheHandler.CacheHandlerInitException {
        this.syncSession = syncSession;
    }

    protected CustomFileCacheInfoEntry createCacheEntry(CustomFileObject cfo) {
        return null;
    }

    protected OutputStream createCacheOutputStreamImpl(CustomFileCacheInfoEntry entry) throws IOException {
        return null;
    }

    protected CustomFileCacheInfoEntry getCacheFileInfoEntryImpl(CustomFileObject cfo) {
        String absolutePath = cfo.getAbsolutePath();
        CustomFileCacheInfoEntry entry = null;
        if (isCached(absolutePath)) {
            try {
                // The SyncList is loaded anew on each call and its domain entry's items are
                // scanned; the cast relies on this storage loading a SyncList.
                List items = ((SyncList) syncSession.loadInfo(getUser())).getDomainEntry().getItemList();
                SyncItem found = null;
                for (Iterator i = items.iterator(); i.hasNext();) {
                    SyncItem item = (SyncItem) i.next();
                    // Only hidden items qualify, paths are compared with isSamePath rather than
                    // equals, and the first match wins.
                    if (item.isHidden() && SmbSyncUtil.isSamePath(item.getRealPath(), absolutePath)) {
                        found = item;
                        break;
                    }
                }
                if (found != null) {
                    // The server modified time is converted to milliseconds and the size parsed as
                    // a long; a non-numeric size throws, is logged below, and leaves the entry
                    // null.
                    entry = new CustomFileCacheInfoEntry(found.getRealPath(), found.getLocalCachePath(),
                            SmbSyncUtil.parseTimeMillis(found.getServerModifiedTime()), Long.parseLong(found.getSize()), 0, 0);
                }
            } catch (Exception e) {
                DebugLog.error(DebugCategory.COMMON, "SmbCacheHandler.getCacheFileInfoEntryImpl", e);
            }
        }
        return entry;
    }

    protected InputStream getCacheInputStreamImpl(CustomFileObject cfo) {
        String absolutePath = cfo.getAbsolutePath();
        InputStream cacheInputStream = null;
        if (isCached(absolutePath)) {
            // The cache file is opened at the path getRemotePath maps the URL to; if it disappears
            // after the check, the error is logged and null is returned.
            File cache = new File(syncSession.getRemotePath(getUser(), absolutePath));
            try {
                cacheInputStream = new BufferedInputStream(new FileInputStream(cache));
            } catch (FileNotFoundException e) {
                DebugLog.error(DebugCategory.COMMON, "SmbCacheHandler.getCacheInputStreamImpl", e);
            }
        }
        return cacheInputStream;
    }

    protected boolean preparedImpl() {
        return true;
    }

    protected boolean updateImpl(CustomFileObject cfo, boolean forceUpdate, CustomFileCacheInfoEntry entry) {
        return false;
    }

    protected List createValidators() {
        List validators = new ArrayList();

        validators.add(new TimestampValidator(syncSession));
        validators.add(new SizeValidator());

        return validators;
    }

    private boolean isCached(String url) {
        LoginInfo user = getUser();
        // With no SMB login info or no URL, nothing counts as cached.
        if (user == null || url == null) {
            return false;
        }
        String cachedPath = syncSession.getRemotePath(user, url);
        if (cachedPath == null) {
            return false;
        }
        return new File(cachedPath).exists();
    }

    /** The SMB URL does not name the user: the cache is the signed-in user's. */
    private LoginInfo getUser() {
        // The user is read from the registry on every call, so lookups follow whoever is currently
        // signed in over SMB.
        SmbLogin smbLogin = (SmbLogin) ManagerRegistry.getInstance().getSmbLogin();
        return smbLogin.getLoginInfo();
    }
}
