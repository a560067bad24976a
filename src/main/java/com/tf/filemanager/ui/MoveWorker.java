/*
 * Moves selected file-table items into a destination folder on a background thread while driving a
 * progress panel in the view's dialog host. The constructor takes the destination from the tree
 * node and the source folder from the first item's cache path. run() stops periodic and automatic
 * sync; if a sync is still active, it registers onSyncStopped and returns, and onSyncStopped calls
 * run() again. Each item goes through the sync engine: timestamp conflicts open an overwrite
 * dialog, and each error is shown while the thread waits on the MoveWorker class monitor until
 * cleanup() notifies it. Unless it is waiting for sync, run() ends by refreshing the table view.
 */
package com.tf.filemanager.ui;

import java.util.List;
import java.util.regex.Matcher;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.ModalCloseListener;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.MoveResultBase;
import com.tf.filemanager.sync.result.MoveResultCode;
import com.tf.filemanager.sync.result.TimestampedMoveIssue;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FolderItem;

/**
 * Moves files to a directory using a background thread. It updates the table view once it 
 * finishes.
 */
public class MoveWorker extends Thread {
    /**
     * Host panel that supplies the manager, the dialog host and the folder tree.
     */
    private final FileManagerPanel view;
    /**
     * Engine that performs each move, taken from the view's manager.
     */
    private final SyncEngine      syncService;

    /**
     * Selected items, cast to FileItem one at a time; the constructor and run() read index 0, so
     * the list must not be empty.
     */
    private List                  items;
    /**
     * Destination tree node; its user object must be a FolderItem.
     */
    private DefaultMutableTreeNode parentNode;

    /**
     * Folder tree panel, set only when the first item is non-null and passed to the final refresh.
     */
    private FolderTreeBuilder      treeHelper;
    /**
     * Tree node of the source folder, found from the first item's location.
     */
    private DefaultMutableTreeNode targetNode;
    /** From folder */
    private FolderItem             fromFolder;
    
    /** To folder */
    private FolderItem             toFolder;
    
    /**
     * Progress panel created in initProgress and updated from the loop and the cancel path.
     */
    private MessageProgressPanel   progress;

    /**
     * Error panel stored and read through the static accessors by the error display tasks.
     */
    private MessagePanel     errorPanel;
    
    /**
     * Close listener installed only for multi-item moves; cleanup() restores it, so it is null for
     * a single item.
     */
    private ModalCloseListener progressListener;
    /**
     * Listener passed to close() when an error dialog is dismissed.
     */
    private ModalCloseListener removeListener;
    
    /**
     * Constructor.
     * @param view - File manager view.
     * @param items - Selected table items.
     * @param parentNode - The node of the destination folder.
     */
    public MoveWorker(FileManagerPanel view, List items, DefaultMutableTreeNode parentNode)
    {
        // get(0) requires at least one item. A first item whose cache path maps to no known folder
        // raises IllegalArgumentException.
        super();
        this.view = view;
        this.items = items;
        this.parentNode = parentNode;
        this.toFolder = (FolderItem)parentNode.getUserObject();

        syncService = view.getManager().getSyncManager();
        
        // The progress panel is built here so the cancel listener exists before the thread starts.
        initProgress();

        removeListener = new ModalCloseRefreshHandler(this);
        
        FileItem fileItem = (FileItem) items.get(0);
        // The source folder comes from the first item only, so the %FROM% text in every progress
        // message names that folder.
        if(fileItem != null) {
        	
        	String fromNodeStr = FileManagerUtil.getFolderLocationFromLocalPath(view.getManager(), fileItem.getCompareResult().getLocalCachePath(), false);
	    	if(fromNodeStr == null) {
	    		throw new IllegalArgumentException("Unknown File");
	    	}
	        treeHelper = view.getContentView().getFolderTreePanel();
	        DefaultMutableTreeNode fNode = treeHelper.findNode(treeHelper.rootNode, fromNodeStr);
	        targetNode = fNode;
	        fromFolder = (FolderItem) fNode.getUserObject();
        }
        
    }
    
    /** Initiate UI for progress bar. */
    private void initProgress() {
        // The cancel button goes through CancelMoveAction to cancelMove.
        progress = new WideProgressPanel();
        progress.setIcon(IconCache.loadIcon("com/tf/filemanager/images/icon_trash.png", getClass().getClassLoader()));
        progress.showMessage(FileManagerStrings.getString("SID_MOVE_PROGRESS"));
        progress.addCancelListener(new CancelMoveAction(this));
    }
    
    /**
     * Cancels the moving operation.
     */
    private void cancelMove()
    {
        // Acts only while the thread runs. Disabling the button stops repeated interrupts. The
        // interrupt is seen by the loop condition after the current move returns, or right away if
        // the thread is blocked in showMessage.
        if (this.isAlive())
        {
            progress.showMessage(FileManagerStrings.getString("MSG_CANCELING"));
            progress.setCancelEnabled(false);
            this.interrupt();
        }
    }
    
    /**
     * Implementation of the process.
     */
    @Override
    public void run() {

        // Total item count, used for the loop bound, the progress range and the update task.
        int max = items.size();
        IndexedUpdateTask ut = new IndexedUpdateTask(this, max);
        
        FileItem path1 = (FileItem) items.get(0);
        
        String progressMesaage =  FileManagerStrings.getString("SID_MOVE_PROGRESS");// Move in progress..
        String moveMessage = FileManagerStrings.getString("MSG_MOVE_WARNING");
        String afterFolderName = "";
        // The refresh target is the first item's parent folder: local info is preferred over
        // server info, and an item with no parent uses a fixed root label.
        if(path1 != null) {
        	CompareResult compareResult = path1.getCompareResult();
        	SyncItem localFileInfo = compareResult.getLocalFileInfo();
        	SyncItem serverFileInfo = compareResult.getServerFileInfo();
        	if(localFileInfo != null) {
        		SyncItem parent = localFileInfo.getParent();
        		if(parent == null) {
        			afterFolderName = "My Office";
        		} else {
        			afterFolderName = FileManagerUtil.getFolderNameFromPath(parent.getRealPath(), true);
        		}
        	} else if(serverFileInfo != null) {
        		SyncItem parent = serverFileInfo.getParent();
        		if(parent == null) {
        			afterFolderName = "My Office";
        		} else {
        			String localCachePath = serverFileInfo.getLocalCachePath(); 
        			afterFolderName = FileManagerUtil.getFolderLocationFromLocalPath(view.getManager(), localCachePath, true);
        		}
        	}
        	
        	
        }
        
        // Keeps the finally block from refreshing when run() returns early to wait for sync, since
        // the second run() will refresh.
        boolean waitForSync = false;
        try {
            progress.setProgressRange(0, max);

            // If there are more than one file, show a progress bar along with a message.
            if (max == 1) {
                progress.setIndeterminate(true);
                progress.setButtonsVisible(false);
                ((BusyModalDialog)view.getDialogHost()).setCancelVisible(false);
            } else {
                progress.setButtonsVisible(true);
                progressListener = new MoveCancelHandler(this);
                view.getDialogHost().setCloseListener(progressListener);
                ((BusyModalDialog)view.getDialogHost()).setCancelVisible(true);
            }
                        
            CompareResult to = null;
            // to stays null when the destination folder has no FileItem, and move() receives that
            // null.
            if(toFolder.getFileItem() != null) {
                to  = toFolder.getFileItem().getCompareResult();
            }
            
            // Sync is stopped before any move, so a sync running at the same time does not touch
            // the files being moved.
            view.getManager().stopPeriodicSync();
            view.getManager().stopAutoSync();
            
            // While a sync is active, this shows a waiting dialog, asks the sync to stop and
            // returns; onSyncStopped then re-enters run() and repeats these steps.
            if(view.isSyncActive()) {
                ((BusyModalDialog) view.getDialogHost()).setWaiting(true);
                view.setDialogVisibleLater(true);
                FileManagerHolder.setHandler(this::onSyncStopped);
                waitForSync = true;
                view.stopSyncing();
                return;
            }
            
            // Move files
            int i = 0;
            MoveResultBase moveResult = null;
            boolean doNext = false;
            boolean doAll = false;
            boolean timestampConflict = false;
            // i advances on success, on error and on "No". "Yes" retries the same index with the
            // overwrite flag, and "Yes to all" also stays on it. Example: items A and B, A
            // conflicts and the user picks Yes; A is retried with true, succeeds and is reported
            // with doMerge true, then B moves with false.
            while (i < max && !isInterrupted()) {
                FileItem item = (FileItem) items.get(i);
                
                moveResult = null;

                // Show a progress dialog
                String message = progressMesaage + "\n" + moveMessage.replaceAll("%FROM%", Matcher.quoteReplacement(fromFolder.toString())).replaceAll("%TO%", Matcher.quoteReplacement(toFolder.toString()));
                
                // Escaped once here because the same text is later used as replacement text in the
                // error message.
                String delFileName = Matcher.quoteReplacement(item.getName());
                SwingUtilities.invokeLater(new FileNameReplaceTask(this, message, delFileName));
                
                view.setDialogVisibleLater(true);
                
                CompareResult from = item.getCompareResult();
                
                // After "Yes to all", every later move passes true and marks a conflict, so each
                // success is reported as a merge.
                if(doAll) {
                    moveResult = syncService.move(from, to, null, doAll);
                    timestampConflict = true;
                } else {
                    moveResult = syncService.move(from, to, null, doNext);
                }
                
                MoveResultCode cpStatus = moveResult.getMoveStatus();
                // A TimestampedMoveIssue is tested before the status code, so its status is never
                // used.
                if(moveResult instanceof TimestampedMoveIssue) {
                    
                    timestampConflict = true;
                    
                    // show dialog!
                    // display timestamp 
                    TimestampedMoveIssue issue = (TimestampedMoveIssue)moveResult;
                    long localSize =  issue.getLocalSize();
                    long serverSize = issue.getServerSize();
                    long localModified = issue.getLocalTime();
                    long serverModified = issue.getServerTime();
                    // The overwrite dialog is called from this worker thread and blocks the loop
                    // until it returns the user's choice.
                    int user = ConflictDialogs.showOverwriteDialog(view, item.getName() ,localSize, serverSize, localModified, serverModified);
                    
                    // Cancel stops all remaining moves; the finally block still refreshes because
                    // waitForSync is false.
                    if(user == ConflictDialogs.RESULT_CANCEL) {
                        // cancelled
                        return;
                    } else if(user == ConflictDialogs.RESULT_NO) {
                        // skip this file; increase counts
                        doNext = false;
                        i++;
                       continue;
                    } else if(user == ConflictDialogs.RESULT_YES) {
                        // retry this file with overwrite
                        doNext = true;
                        continue;
                    } else if(user == ConflictDialogs.RESULT_YES_TO_ALL) {
                        // overwrite this and all remaining files
                        doAll = true;
                    }
                    
                } else if(cpStatus == MoveResultCode.SUCCESS) { 
                    item.setCompareResult(moveResult.getCompareResult());
                    
                    // doMerge is true only when this success follows a conflict answered with Yes
                    // or Yes to all.
                    if(timestampConflict) {
                        onFileProcessed(item, doNext || doAll, null);
                        
                    } else {
                        onFileProcessed(item, false, null);
                    }

                    // The bar counts finished items; a file skipped with "No" advances i but not
                    // the bar.
                    progress.setProgressValue(i + 1);
                    doNext = false;
                    timestampConflict = false;
                    i++;
                    continue;
                } else { // Error status
                    
                    // A failed item counts as processed for the bar, and the conflict state is
                    // cleared before the next file.
                    progress.setProgressValue(i + 1);
                    doNext = false;
                    timestampConflict = false;                    
                    i++;
                    
                    String errorMessage = FileManagerStrings.getString("SID_MOVE_ERROR").replaceAll("%FILENAME%", delFileName);
                    String detailMessage = "";
                    
                    // These four codes show a numeric display code and continue. The remaining
                    // statuses fall through to a localized detail line. Each showMessage call
                    // blocks until the error dialog is dismissed.
                    if(cpStatus == MoveResultCode.CANCEL) {
                        showMessage(errorMessage +"\n" + "error code : " + DisplayCodes.CANCEL_CODE);
                        continue;
                    } else if(cpStatus == MoveResultCode.CANT_MOVE_FOLDER) {
                        showMessage(errorMessage +"\n" + "error code : " + DisplayCodes.CANT_MOVE_FOLDER_CODE);
                        continue;
                    } else if(cpStatus == MoveResultCode.COULD_NOT_FOUND_CACHE_FILE) {
                        showMessage(errorMessage +"\n" + "error code : " + DisplayCodes.CACHE_FILE_NOT_FOUND_CODE);
                        continue;
                    } else if(cpStatus == MoveResultCode.ERROR) {
                        showMessage(errorMessage +"\n" + "error code : " + DisplayCodes.ERROR_CODE);
                        continue;
                    } else if(cpStatus == MoveResultCode.LOCAL_CANT_UPDATE_INFO_FILE){
                        detailMessage = FileManagerStrings.getString("MSG_CANNOT_UPDATE_LOCAL_INFO_FILE");
                    } else if(cpStatus == MoveResultCode.LOCAL_FILE_LOCKED || cpStatus == MoveResultCode.SERVER_FILE_LOCKED){
                        detailMessage = FileManagerStrings.getString("MSG_USE_WARNING");
                    } else{
                        detailMessage = FileManagerStrings.getString("MSG_SYNC_UNKNOWN");
                    }
                    showMessage(errorMessage +"\n" + detailMessage);                    
                }
            }
        } finally {
            // a move that waits for the sync to stop runs again from onSyncStopped
            if (!waitForSync) {
                // Refreshes the table with the folder named in afterFolderName; treeHelper is null
                // if the first item was null.
                CacheTableViewUpdater.startSync(view.getManager(), treeHelper, true, null, ut, afterFolderName);
            }
        }
    }
    
    /**
     * Clears the handler first so it fires only once, hides the waiting dialog, then calls run()
     * on the calling thread.
     */
    public void onSyncStopped() {
        FileManagerHolder.setHandler(null);
        SwingUtilities.invokeLater(new ProgressDisableTask(this));
        view.setDialogVisibleLater(false);

        run();
    }

    /**
     * Called on each success; the body does nothing, so doMerge and taskAfter have no effect.
     */
    private void onFileProcessed(FileItem item, boolean doMerge, Runnable taskAfter)
    {
        // Nothing to do per processed file.
    }
    
    /**
     * Posts the error display to the event thread, then waits on the shared class monitor until
     * cleanup() notifies. An interrupt while waiting is logged and the flag is set again, so the
     * loop condition ends the move.
     */
    private void showMessage(String msg) {
        SwingUtilities.invokeLater(new MoveErrorRunnable(this, msg));
        
        synchronized (MoveWorker.class) {
            try {
                MoveWorker.class.wait();
            } catch (InterruptedException e) {
                DebugLog.error(DebugCategory.COMMON, "MoveWorker.showMessage : MoveWorker.class.wait", e);
                interrupt();
            }
        }
    }
    
    /**
     * Wakes the thread blocked in showMessage, then closes the error dialog and reinstalls the
     * progress listener.
     */
    private void cleanup() {
        synchronized (MoveWorker.class) {
            MoveWorker.class.notify();
        }
        view.getDialogHost().close(removeListener);
        view.getDialogHost().setCloseListener(progressListener);
    }

    /**
     * These package-level static bridges let the separate task and listener classes reach private
     * state; this one routes a cancel click to cancelMove.
     */
    static void cancelMoveFor(MoveWorker worker) {
        worker.cancelMove();
    }

    static MessageProgressPanel getProgress(MoveWorker worker) {
        return worker.progress;
    }

    static ModalCloseListener getProgressListener(MoveWorker worker) {
        return worker.progressListener;
    }

    static FileManagerPanel getView(MoveWorker worker) {
        return worker.view;
    }

    static void cleanupFor(MoveWorker worker) {
        worker.cleanup();
    }

    /**
     * Returns its argument so the caller can store and use the panel in one expression.
     */
    static MessagePanel setErrorPanel(MoveWorker worker, MessagePanel panel) {
        worker.errorPanel = panel;
        return panel;
    }

    static ModalCloseListener getRemoveListener(MoveWorker worker) {
        return worker.removeListener;
    }

    static MessagePanel getErrorPanel(MoveWorker worker) {
        return worker.errorPanel;
    }
}
