/*
 * Runs one sync pass for a FileManagerPanel, either interactively or silently. It stops when the
 * user is not logged in, and a silent run also stops on exceeded quota. Otherwise it fetches all
 * nodes from the SyncEngine and prunes tree entries whose local cache path no longer appears among
 * them. It then counts pending syncs and starts the engine only when that count is positive. UI
 * feedback is posted to the event thread through helper tasks that read this object's state via
 * the static accessors, and the view's syncing flag is cleared in finally whenever no sync was
 * started.
 */
package com.tf.filemanager.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.filemanager.sync.absclass.SyncCancelException;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.EntryNode;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.IssueInfo;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

public class SyncRunnable implements Runnable {

    private FileManager syncContext;
    private FileManagerPanel view;
    private String rootPath;
    /**
     * When true, no window or message tasks are posted, and a SyncResultHandler is registered for
     * a started run instead.
     */
    private boolean silent;

    public SyncRunnable(FileManagerPanel view, boolean silent) {
        this.view = view;
        this.silent = silent;
        this.syncContext = view.getManager();
        // Captured once at construction, so later folder selection changes do not affect this run.
        this.rootPath = view.getContentView().getSelectedFolderPath();
    }

    public void run() {
        boolean started = false;
        try {
            // Whether or not the login window is shown, returning here leaves started false, so
            // finally clears the syncing flag.
            if (!syncContext.isLoggedIn()) {
                if (!silent) {
                    syncContext.setAutoStart(true);
                    syncContext.showWindow();
                }
                return;
            }
            // on exceeded quota, a silent sync stops here
            if (view.getContentView().isQuotaExceeded()) {
                if (silent) {
                    return;
                }
                SwingUtilities.invokeLater(new ShowStorageOverUseTask(this));
            }

            try {
                SyncEngine engine = syncContext.getSyncManager();
                if (!silent) {
                    SwingUtilities.invokeLater(new EnableSyncTask(this));
                    view.setDialogVisibleLater(true);
                }
                List nodes = engine.getAllNodes();

                // remove deleted nodes
                synchronized (FolderTreeBuilder.lock) {
                    // Both prunes run under FolderTreeBuilder.lock, the lock
                    // CacheTableViewUpdater.addEntry holds while inserting, so no entry is added
                    // mid-prune. The folders branch holds FileItem entries and the issues branch
                    // holds IssueInfo entries, hence the two methods.
                    removeMissingFolderEntries(nodes,
                            view.getContentView().getFolderTreePanel().foldersNode);
                    removeMissingEntries(nodes,
                            view.getContentView().getFolderTreePanel().issuesNode);
                }

                if (!silent) {
                    SwingUtilities.invokeLater(new DisableSyncTask(this));
                }

                // if there is no node to sync, do nothing
                int count = syncContext.countPendingSyncs(nodes);
                started = count > 0;

                // The result listener is registered only for silent runs, and only when there is
                // something to sync.
                if (started && silent) {
                    SyncResultHandler l = new SyncResultHandler(this);
                    syncContext.getSyncManager().addListener(l);
                }

                if (started) {
                    engine.startSync(nodes);
                } else if (!silent) {
                    SwingUtilities.invokeLater(new NothingToSyncTask(this));
                }
            } catch (SyncCancelException cancel) {
                // When getAllNodes throws, started is still false, so after this logging and the
                // login cancellation for the server type, finally clears the syncing flag.
                DebugLog.error(DebugCategory.COMMON, "SyncRunnable.run", cancel); //$NON-NLS-1$
                if (ModeConfig.getServerType() == 0) {
                    NosLogin.onLoginCanceled();
                } else {
                    SmbLogin.onLoginCanceled();
                }
            }
        } finally {
            // When a sync did start, the flag is left set here.
            if (!started)
                view.getSyncListener().setSyncing(false);
        }
    }

    /**
     * recursively removes file entries whose local cache path is no longer
     * in the results
     */
    private void removeMissingFolderEntries(List results,
            DefaultMutableTreeNode node) {
        // traverse to the next level
        int childCount = node.getChildCount();
        // Children are pruned before the node itself, so the whole subtree is visited even when
        // this node holds no EntryNode.
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) node
                    .getChildAt(i);
            if (curNode != null) {
                removeMissingFolderEntries(results, curNode);
            }
        }
        Object userObj = node.getUserObject();
        if (!(userObj instanceof EntryNode)) {
            return;
        }
        EntryNode curNode = (EntryNode) node.getUserObject();
        Vector entries = curNode.getEntries();
        if (entries == null || entries.size() == 0) {
            return;
        }
        Iterator iter = entries.iterator();
        // Matches are collected first and removed after the loop, because removing from the Vector
        // while its iterator is active would throw ConcurrentModificationException.
        List removedEntries = new ArrayList();
        for (; iter.hasNext();) {
            FileItem curObj = (FileItem) iter.next();
            if (curObj == null) {
                continue;
            }
            CompareResult curResult = curObj.getCompareResult();
            if (curResult == null) {
                continue;
            }
            String curPath = curResult.getLocalCachePath();
            // Entries without a result or a cache path are never removed.
            if (curPath == null || curPath.equals("")) {
                continue;
            }
            // find if it is still in the results
            boolean found = false;
            for (int i = 0; i < results.size(); i++) {
                CompareResult result = (CompareResult) results.get(i);
                String localPath = result.getLocalCachePath();
                if (localPath == null || localPath.equals(""))
                    continue;
                // Paths match case-insensitively: an entry at "C:/Cache/A.doc" is kept when a
                // result holds "c:/cache/a.doc". Each entry scans the whole result list, so the
                // cost grows with entries times results.
                if (localPath.equalsIgnoreCase(curPath)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // this is deleted, add to delete list
                removedEntries.add(curObj);
            }
        }
        boolean needRemove = removedEntries.size() > 0;
        if (needRemove) {
            for (int i = 0; i < removedEntries.size(); i++) {
                entries.remove(removedEntries.get(i));
            }
        }
    }

    /**
     * Same pruning as removeMissingFolderEntries, here for the issues branch. Its entries are
     * IssueInfo objects that reach their CompareResult through a CompareResultHolder, and null
     * elements in results are skipped.
     */
    private void removeMissingEntries(List results, DefaultMutableTreeNode node) {
        // traverse to the next level
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) node
                    .getChildAt(i);
            if (curNode != null) {
                removeMissingEntries(results, curNode);
            }
        }
        Object userObj = node.getUserObject();
        if (!(userObj instanceof EntryNode)) {
            return;
        }
        EntryNode curNode = (EntryNode) node.getUserObject();
        Vector entries = curNode.getEntries();
        if (entries == null || entries.size() == 0) {
            return;
        }
        Iterator iter = entries.iterator();
        List removedEntries = new ArrayList();
        for (; iter.hasNext();) {
            IssueInfo curObj = (IssueInfo) iter.next();
            if (curObj == null) {
                continue;
            }
            CompareResultHolder holder = curObj.getHolder();
            if (holder == null) {
                continue;
            }
            CompareResult curResult = holder.getCompareResult();
            if (curResult == null) {
                continue;
            }
            String curPath = curResult.getLocalCachePath();
            if (curPath == null || curPath.equals("")) {
                continue;
            }
            // find if it is still in the results
            boolean found = false;
            for (int i = 0; i < results.size(); i++) {
                CompareResult result = (CompareResult) results.get(i);
                if (result == null) {
                    continue;
                }
                String localPath = result.getLocalCachePath();
                if (localPath == null || localPath.equals("")) {
                    continue;
                }
                if (localPath.equalsIgnoreCase(curPath)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // this is deleted, add to delete list
                removedEntries.add(curObj);
            }
        }
        boolean needRemove = removedEntries.size() > 0;
        if (needRemove) {
            for (int i = 0; i < removedEntries.size(); i++) {
                entries.remove(removedEntries.get(i));
            }
        }
    }

    // accessors for the helper tasks
    static FileManagerPanel getView(SyncRunnable runnable) {
        return runnable.view;
    }

    static FileManager getSyncContext(SyncRunnable runnable) {
        return runnable.syncContext;
    }

    /**
     * Gives helper tasks the folder path that was selected when this runnable was created.
     */
    static String getRootPath(SyncRunnable runnable) {
        return runnable.rootPath;
    }
}
