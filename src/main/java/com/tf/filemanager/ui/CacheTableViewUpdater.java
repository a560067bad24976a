/*
 * Turns sync comparison results into FileItem rows for the file view and controls when a
 * background UpdateViewThread may start. Rows take their name, date and directory flag from one of
 * three sources: the local cache file on disk, the local SyncItem, or the server SyncItem. SMB
 * dates are converted through SmbSyncUtil.parseTimeMillis. A static running flag, checked under
 * synchronization, decides whether startSync launches a new thread or hands it to UpdateViewThread
 * as pending. Single-result inserts into the FolderTreeBuilder hold FolderTreeBuilder.lock, the
 * lock SyncRunnable holds while pruning tree entries.
 */
package com.tf.filemanager.ui;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.filemanager.sync.absclass.SyncCancelException;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbSyncEntry;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

public class CacheTableViewUpdater {

    /**
     * Shared by every caller; startSync sets it to TRUE just before starting a thread, and package
     * code reads or replaces it through isRunning and setRunning. While it is TRUE, new requests
     * go to UpdateViewThread.setPending instead of being started.
     */
    private static Boolean running = Boolean.FALSE;
    
    /**
     * Each element of cachePaths must be a CompareResult, or the cast throws ClassCastException.
     * Every row is built from the file at the result's local cache path; for a path that does not
     * exist, File.lastModified gives 0, so the date string is "0" and the row is not a directory.
     * The rows reach the builder only when the session's account id equals loginInfo's and the
     * context reports not logged in; otherwise they are built and dropped.
     */
    public static synchronized void refreshFileList(FileManager context,
            FolderTreeBuilder builder, LoginInfo loginInfo, List cachePaths) {
        Vector entries = new Vector();

        for (Iterator iter = cachePaths.iterator(); iter.hasNext();) {
            CompareResult result = (CompareResult) iter.next();
            FileItem item = new FileItem();
            String cachePath = result.getLocalCachePath();
            File f = new File(cachePath);
            item.setName(f.getName());
            item.setLastModified(Long.toString(f.lastModified()));
            item.setCompareResult(result);
            item.setDirectory(f.isDirectory());
            entries.add(item);
        }

        // A null account id on the session makes this equals call throw NullPointerException.
        if (context.getSession().getAccountId().equals(loginInfo.getAccountId())) {
            if (!context.isLoggedIn()) {
                builder.addFiles(entries);
            }
        }
    }

    /**
     * start cache update thread without a focus path
     */
    public static synchronized void startSync(FileManager context,
            FolderTreeBuilder builder, boolean onlineRefresh, Runnable before, Runnable after) {
        startSync(context, builder, onlineRefresh, before, after, null);
    }
    
    /**
     * start cache update thread without before and after tasks
     */
    public static synchronized void startSync(FileManager context,
            FolderTreeBuilder builder, boolean onlineRefresh) {
        // Resolves through the six- and seven-argument overloads, so before, after and focusPath
        // are all null and forceSyncDeletion is false.
        startSync(context, builder, onlineRefresh, null, null);
    }
    
    /**
     * start cache update thread without forcing the deletion sync
     */
    public static synchronized void startSync(FileManager context,
            FolderTreeBuilder builder, boolean onlineRefresh, Runnable before, Runnable after,
            String focusPath) {
        startSync(context, builder, onlineRefresh, before, after, focusPath, false);
    }

    /**
     * The thread object is created before the running check, so it exists even on paths where it
     * is never started. Being static synchronized, the method makes the check and the update of
     * running one step for all callers.
     */
    public static synchronized void startSync(FileManager context,
            FolderTreeBuilder rootNode, boolean onLineRefresh, Runnable before, Runnable after,
            String focusPath, boolean forceSyncDeletion) {
        UpdateViewThread newThread = new UpdateViewThread(context, rootNode,
                onLineRefresh, before, after, focusPath, forceSyncDeletion);

        synchronized (running) {
            // if already running, add to wait queue
            if (running.booleanValue()) {
                UpdateViewThread.setPending(newThread);
            } else {
                // wait queue is empty. start new thread
                UpdateViewThread pending = UpdateViewThread.getPending();
                // When nothing is running but a pending thread is already recorded, newThread is
                // neither started nor queued by this call.
                if (pending == null) {
                    // Set before start so any startSync call arriving while this thread works
                    // takes the queueing branch; it stays TRUE until setRunning changes it.
                    running = Boolean.TRUE; // syncing started
                    newThread.start();
                }
            }
        }
    }

    /**
     * Builds rows from SyncStorage.compareLocalFiles for the current session; each element of that
     * list must be a CompareResult. When a result has local file info, that SyncItem supplies the
     * name, client modified time and directory flag. Otherwise the file at the local cache path
     * supplies them, as in refreshFileList.
     */
    public static Vector getModelList(FileManager context) {
        LoginInfo loginInfo = context.getSession();
        SyncStorage storage = context.getSyncConfig();

        // get files list
        List results = storage.compareLocalFiles(loginInfo);
        Vector entries = new Vector();

        for (Iterator iter = results.iterator(); iter.hasNext();) {
            CompareResult result = (CompareResult) iter.next();
            FileItem item = new FileItem();
            SyncItem entry = result.getLocalFileInfo();
            if (entry == null) {
                String cachePath = result.getLocalCachePath();
                File f = new File(cachePath);
                item.setName(f.getName());
                item.setLastModified(Long.toString(f.lastModified()));
                item.setDirectory(f.isDirectory());
            } else {
                item.setName(entry.getName());
                String lastModified = entry.getClientModifiedTime();
                // SMB entries have their client time passed through SmbSyncUtil.parseTimeMillis
                // and stored as milliseconds; other entries keep the string as returned.
                if (entry instanceof SmbSyncEntry) {
                    lastModified = String.valueOf(
                            SmbSyncUtil.parseTimeMillis(entry.getClientModifiedTime()));
                }
                item.setLastModified(lastModified);
                item.setDirectory(entry.isDirectory());
            }
            item.setCompareResult(result);
            entries.add(item);
        }
        return entries;
    }

    /**
     * Builds rows from every node the sync manager reports. A DOWNLOAD result takes its data from
     * the server SyncItem, which must be non-null here. Any other result with a non-empty cache
     * path uses the file on disk, and one with a null cache path uses the server SyncItem. A
     * non-DOWNLOAD result whose cache path is the empty string yields no row. If getAllNodes
     * throws SyncCancelException, the vector is never created and null is returned.
     */
    private static Vector loadOnlineEntries(FileManager context) {
        Vector modelList = null;
        try {
            // all list items
            List results = context.getSyncManager().getAllNodes();
            modelList = new Vector();

            for (Iterator iter = results.iterator(); iter.hasNext();) {
                CompareResult result = (CompareResult) iter.next();
                SyncItem currentEntry = result.getServerFileInfo();

                // DOWNLOAD
                if (result.getActionType() == SyncAction.DOWNLOAD) {
                    FileItem item = new FileItem();
                    item.setName(currentEntry.getName());
                    item.setCompareResult(result);
                    if (currentEntry instanceof SmbSyncEntry) {
                        item.setLastModified(String.valueOf(
                                SmbSyncUtil.parseTimeMillis(currentEntry.getServerModifiedTime())));
                    } else {
                        item.setLastModified(currentEntry.getServerModifiedTime());
                    }
                    item.setDirectory(currentEntry.isDirectory());
                    modelList.add(item);
                }
                // has a local cache path
                else if (result.getLocalCachePath() != null
                        && !result.getLocalCachePath().equalsIgnoreCase("")) {
                    FileItem item = new FileItem();
                    String cachePath = result.getLocalCachePath();
                    File f = new File(cachePath);
                    item.setName(f.getName());
                    item.setCompareResult(result);
                    item.setLastModified(Long.toString(f.lastModified()));
                    item.setDirectory(f.isDirectory());
                    modelList.add(item);
                }
                // no local cache path
                else if (result.getLocalCachePath() == null) {
                    FileItem item = new FileItem();
                    item.setName(currentEntry.getName());
                    item.setCompareResult(result);
                    item.setLastModified(currentEntry.getServerModifiedTime());
                    item.setDirectory(currentEntry.isDirectory());
                    modelList.add(item);
                }
            }

        } catch (SyncCancelException cancel) {
            DebugLog.error(DebugCategory.COMMON, 
                    "CacheTableViewUpdater.getModelListOnline", cancel); //$NON-NLS-1$
            // Server type 0 sends the cancellation to NosLogin, any other value to SmbLogin.
            if (ModeConfig.getServerType() == 0) {
                NosLogin.onLoginCanceled();
            } else {
                SmbLogin.onLoginCanceled();
            }
        }
        return modelList;
    }

    /**
     * A non-empty local cache path takes priority, so the row reflects the file on disk even when
     * server info exists. Without a cache path the server SyncItem is used, with SMB times
     * converted to milliseconds. Returns null when there is neither a usable cache path nor server
     * info.
     */
    private static FileItem createModelEntry(CompareResult result) {
        SyncItem currentEntry = result.getServerFileInfo();
        FileItem item = null;

        // have cache path
        if (result.getLocalCachePath() != null && !result.getLocalCachePath().equalsIgnoreCase("")) { //$NON-NLS-1$
            item = new FileItem();
            String cachePath = result.getLocalCachePath();
            File f = new File(cachePath);
            item.setName(f.getName());
            item.setCompareResult(result);
            item.setLastModified(Long.toString(f.lastModified()));
            item.setDirectory(f.isDirectory());
        }
        // have no cache path
        else if (currentEntry != null) {
            item = new FileItem();
            item.setName(currentEntry.getName());
            item.setCompareResult(result);
            if (currentEntry instanceof SmbSyncEntry) {
                item.setLastModified(String.valueOf(SmbSyncUtil.parseTimeMillis(currentEntry.getServerModifiedTime())));
            } else {
                item.setLastModified(currentEntry.getServerModifiedTime());
            }
            item.setDirectory(currentEntry.isDirectory());
        }
        return item;
    }

    /**
     * Creation and insertion happen under FolderTreeBuilder.lock, the lock SyncRunnable holds
     * while removing stale entries, so an insert cannot interleave with that pruning. A null item
     * is returned to the caller without touching the tree.
     */
    public static FileItem addEntry(FileManager context, FolderTreeBuilder treeBuilder, CompareResult result) {
        FileItem item = null;

        synchronized (FolderTreeBuilder.lock) {
            item = createModelEntry(result);
            if (item != null) {
                treeBuilder.addFile(item);
            }
        }
        return item;
    }    
    
    static Vector getOnlineModelList(FileManager context) {
        return loadOnlineEntries(context);
    }

    static Boolean isRunning() {
        return running;
    }
    
    static Boolean setRunning(Boolean running) {
        CacheTableViewUpdater.running = running;
        return running;
    }
}
