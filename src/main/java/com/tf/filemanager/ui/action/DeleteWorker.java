/*
 * Performs the confirmed delete on its own thread. It first sets up the progress display. Then,
 * for each selected item, it builds a progress message, asks again when the item is not deletable,
 * calls the sync engine's delete, and reports any status other than success in an error dialog
 * that blocks the thread until it is closed. Cancellation arrives as a thread interrupt, which is
 * checked before each item. The finally block always clears the pending deletion, removes the
 * close listener, hides the dialog and restarts syncing.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.ModalCloseListener;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.result.IssueBase;
import com.tf.filemanager.sync.result.IssueStatus;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.ConflictDialogs;
import com.tf.filemanager.ui.DisplayCodes;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FileManagerUtil;
import com.tf.filemanager.ui.IconCache;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.model.FileItem;

import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Updates model while deletion and selected deletable context.
 */
class DeleteWorker extends Thread
{
    final DeleteAction controller;
    /**
     * Forwarder that wakes this worker when the modal closes; releaseWaiter removes it from the
     * dialog host again.
     */
    ModalCloseListener listener = new ModalCloseForwarder(this);
    
    DeleteWorker(DeleteAction controller)
    {
        super();
        
        this.controller = controller;
    }
    
    /**
     * Deletes the selected items one by one, reporting failures, and restores
     * the dialog and sync state when done.
     */
    @Override
    public void run()
    {
        try
        {
            FileManager fileManager =  this.controller.view.getManager();
            SyncEngine mySync = fileManager.getSyncManager();
            
            // selectedItems and progress must have been set by DeleteAction and
            // ConfirmDeleteAction before start(); the progress range runs from 0 to the item
            // count.
            int len = this.controller.selectedItems.size();
            this.controller.progress.setProgressRange(0, len);
            
            // Single file delete - show progress modal
            if (len == 1)
            {
                // A single item gets an indeterminate bar with no buttons, and the dialog cannot
                // be cancelled, so no cancel listener is registered for it.
                this.controller.progress.setIndeterminate(true);
                this.controller.progress.setButtonsVisible(false);
                BusyModalDialog path = (BusyModalDialog) this.controller.view.getDialogHost();
                path.setCancelable(false);
            }
            else
            {
                // With several items, closing the dialog runs CancelDeleteHandler, which
                // interrupts this thread.
                this.controller.progress.setButtonsVisible(true);
                // Modifies underlining FileManagerPanel object to set an appropriate modal
                // close handler.
                DeleteAction.setCloseListener(this.controller, 
                        new CancelDeleteHandler(this.controller));
                this.controller.view.getDialogHost().addCloseListener(DeleteAction.getCloseListener(this.controller));
                BusyModalDialog host = (BusyModalDialog)this.controller.view.getDialogHost();
                host.setCancelable(true);
            }
            
            // The progress value is set only after a delete call, so items skipped with continue
            // make it jump; for example, skipping item 2 of 4 takes the bar from 1 straight to 3.
            for(int i = 0 ; i < len ; i++)
            {
                // The interrupt is seen only here, so an item already being deleted finishes
                // before the cancel takes effect; the return still runs the finally block.
                if (isInterrupted())
                {
                    this.controller.progress.setProgressValue(len);
                    this.controller.view.getDialogHost().removeCloseListener(DeleteAction.getCloseListener(this.controller));
                    this.controller.view.setDialogVisibleLater(false);
                    return;
                }
                
                FileItem data = (FileItem) this.controller.selectedItems.get(i);
                String filename = data.getName();
                // Quoting makes replaceAll insert the name literally; a name such as a$1.txt would
                // otherwise be read as a reference to group 1.
                filename = Matcher.quoteReplacement(filename);
                
                // The view is cleared on the event thread before each item's message is shown.
                SwingUtilities.invokeLater(new ClearViewRunnable(this));
                
                //set message
                String begining = "";
                String msg = "";
                // Folders get the folder progress text, with %FOLDERNAME% replaced by the item's
                // own name.
                if(data.isDirectory())
                {
                    begining = FileManagerStrings.getString("SID_DELETE_FOLDER_PROGRESS");
                    msg = begining + "\n" + FileManagerStrings.getString("MSG_DELETE_FOLDER");
                    msg = msg.replaceAll("%FOLDERNAME%", filename);
                }
                else
                {
                    begining = FileManagerStrings.getString("SID_DELETE_FILE_PROGRESS");
                    // Only the second text has %FILENAME% replaced here, so the check below finds
                    // the placeholder only when the progress text itself contains it.
                    msg = begining + "\n" + FileManagerStrings.getString("MSG_DELETE_FILE").replaceAll("%FILENAME%", filename);
                    
                    int start = msg.indexOf("%FILENAME%");
                    // In that case both placeholders are filled: %FILENAME% with the name, and
                    // %FOLDERNAME% with the folder derived from the item's local cache path.
                    if(start > -1)
                    {
                        String tempMsg = msg.replaceAll("%FILENAME%", filename);
                        
                        begining = tempMsg;
                        msg = tempMsg;
                        String local = data.getCompareResult().getLocalCachePath();
                        String folderName =
                            FileManagerUtil.getFolderLocationFromLocalPath(fileManager, local, data.isDirectory());
                        if(folderName == null)
                        {
                            // Skipping here also skips the deletion and the progress update for
                            // this item.
                            continue;
                        }
                        msg = msg.replaceAll("%FOLDERNAME%", folderName);
                    }
                }
                
                controller.progress.showMessage(msg); // display delete dialog
                // The message is set before the dialog is made visible, so the dialog opens with
                // this item's text.
                controller.view.setDialogVisibleLater(true);
                
                CompareResult mine = data.getCompareResult();
                // For an item that isDeletable rejects, the user confirms each one; declining
                // skips it, and accepting restores the progress display on the event thread before
                // the delete.
                if (! controller.isDeletable(mine)) {
                    String confirmMsg = FileManagerStrings.getString("MSG_DELETE_CONFIRM");
                    confirmMsg = confirmMsg.replaceAll("%FILENAME%", filename);
                    if (!ConflictDialogs.showConfirmDialog(controller.view, confirmMsg, null)) {
                        continue;
                    }
                    
                    SwingUtilities.invokeLater(new RestoreProgressRunnable(this));
                    controller.progress.showMessage(msg); // display delete dialog
                    controller.view.setDialogVisibleLater(true);
                }
                
                //update selected row data's sync status.
                IssueBase resultObj = mySync.delete(mine);
                
                // mySync.delete has returned by this point; the value becomes the count of items
                // handled, for example 3 after the third of 5.
                this.controller.progress.setProgressValue(i+1);
                
                // Every status except SUCCESS produces a blocking error dialog. CANCEL and ERROR
                // also append a display code, and unlisted statuses get the generic unknown text
                // with no code.
                IssueStatus status = resultObj.getStatus();
                if (status == IssueStatus.CANCEL)
                {
                    String tempMsg = FileManagerStrings.getString("SID_DELETE_FILE_ERROR");
                    tempMsg = tempMsg.replaceAll("%FILENAME%", filename);
                    tempMsg = tempMsg + "\nerror code : " + DisplayCodes.CANCELLED_CODE;
                    showError(tempMsg);
                }                    
                else if (status == IssueStatus.ERROR)
                {
                    String tempMsg = FileManagerStrings.getString("SID_DELETE_FILE_ERROR");
                    tempMsg = tempMsg.replaceAll("%FILENAME%", filename);
                    tempMsg = tempMsg + "\n"
                        + FileManagerStrings.getString("MSG_SYNC_UNKNOWN")
                        + " (" + DisplayCodes.UNKNOWN_ERROR_CODE + ")";
                    showError(tempMsg);
                }
                else if (status == IssueStatus.LOCAL_CANT_UPDATE_INFO_FILE)
                {
                    String tempMsg = FileManagerStrings.getString("SID_DELETE_FILE_ERROR");
                    tempMsg = tempMsg.replaceAll("%FILENAME%", filename);
                    tempMsg = tempMsg + "\n"
                        + FileManagerStrings.getString("MSG_CANNOT_UPDATE_LOCAL_INFO_FILE");
                    showError(tempMsg);
                }
                else if (status == IssueStatus.LOCAL_FILE_LOCKED ||
                         status == IssueStatus.SERVER_FILE_LOCKED)
                {
                    String tempMsg = FileManagerStrings.getString("SID_DELETE_FILE_ERROR");
                    tempMsg = tempMsg.replaceAll("%FILENAME%", filename);
                    tempMsg = tempMsg + "\n" + FileManagerStrings.getString("MSG_USE_WARNING");
                    showError(tempMsg);
                }
                else if (status == IssueStatus.SUCCESS)
                {                    
                }
                else
                {
                    String tempMsg = FileManagerStrings.getString("SID_DELETE_FILE_ERROR");
                    tempMsg = tempMsg.replaceAll("%FILENAME%", filename);
                    tempMsg = tempMsg + "\n"+ FileManagerStrings.getString("MSG_SYNC_UNKNOWN");
                    showError(tempMsg);
                }
            }
        }
        finally
        {
            // Runs on normal end, on cancel and on exceptions alike; the syncing paused by
            // DeleteAction and ConfirmDeleteAction is restarted and the sync button is enabled
            // again.
            controller.deleteItem(null);
            controller.view.getDialogHost().removeCloseListener(DeleteAction.getCloseListener(controller));
            controller.view.setDialogVisibleLater(false);
            controller.view.getManager().resumeAutoSync();
            controller.view.getManager().startPeriodicSync();
            controller.view.setSyncButtonEnabled(true);
        }
    }
    
    /**
     * Posts an error panel to the event thread, then blocks this worker on the DeleteAction class
     * monitor until releaseWaiter notifies it, so the next item waits for the user.
     */
    private void showError(String message)
    {
        String title = FileManagerStrings.getString("SID_FILEFOLDER_ERROR_TITLE");
        Icon icon = IconCache.loadIcon("com/tf/filemanager/images/icon_error.png", this.getClass().getClassLoader());
        JButton button = new JButton(FileManagerStrings.getString("SID_OK"));
        button.addActionListener(new ErrorOkListener(this));
        
        SwingUtilities.invokeLater(new ShowPanelRunnable(this, message, icon, button, title));
        
        // block until the error dialog signals that it was closed
        synchronized( DeleteAction.class )
        {
            try
            {
                DeleteAction.class.wait();
            }
            catch(InterruptedException e)
            {
                DebugLog.error(DebugCategory.COMMON, "DeleteWorker.showMessage : DeleteAction.class.wait", e);
            }
        }
    }
    
    /**
     * Wakes the thread blocked in showError, then puts the controller's cancel listener back on
     * the dialog host in place of this worker's forwarder.
     */
    private void releaseWaiter()
    {
        synchronized(DeleteAction.class)
        {
            // notify wakes a single waiter on this class-wide monitor, which is shared by every
            // DeleteWorker.
            DeleteAction.class.notify();
        }
        
        controller.view.getDialogHost().removeCloseListener(this.listener);
        controller.view.getDialogHost().addCloseListener(DeleteAction.getCloseListener(this.controller));
    }

    /**
     * Static entry point that ModalCloseForwarder uses to reach the private releaseWaiter.
     */
    static void signalDone(DeleteWorker worker) {
        worker.releaseWaiter();
    }
}
