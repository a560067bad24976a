/*
 * Creates a folder for a NewFolderAction away from the calling thread, then reports the outcome in
 * the view's dialog. doInBackground shows the dialog, asks the sync engine to create the folder
 * with the owner's folder name against the given CompareResult, and returns the engine's
 * ItemIssueBase. done either adds and selects the new folder node, or builds a localized error
 * text from the CreateFolderCode cause. Both after cancellation and after a result, it restarts a
 * folder-tree sync and resumes automatic and periodic syncing. The task shares the owner's view,
 * progress and folder name throughout.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.BackgroundTask;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CreateFolderCode;
import com.tf.filemanager.sync.result.ItemIssueBase;
import com.tf.filemanager.ui.CacheTableViewUpdater;
import com.tf.filemanager.ui.DisplayCodes;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.model.FileItem;

import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;

import javax.swing.SwingUtilities;

/**
 * Task for create Folder at background.
 */
class CreateFolderWorker extends BackgroundTask {
    /**
     * The comparison result the new folder is created against. It is passed unchanged to
     * SyncEngine.createFolder.
     */
    private CompareResult syncResult;
    /**
     * Package-visible so that ShowErrorRunnable can reach the action's view through this worker.
     */
    final NewFolderAction owner;
    
    /**
     * Constructor of CreateFolderWorker
     * @param control
     * @param syncResult
     */
    public CreateFolderWorker(NewFolderAction control, CompareResult syncResult){
        super();
        this.owner = control;
        this.syncResult = syncResult;
    }

	protected Object doInBackground() throws Exception {
    	// The range is 0 to 100, but only the final value 100 is ever set; there are no
    	// intermediate steps.
    	owner.getProgress().setProgressRange(0, 100);    	
    	owner.getView().setDialogVisibleLater(true);
    	
        SyncEngine engine = owner.getView().getManager().getSyncManager();
        // This call blocks the worker thread. The cause carried by the returned ItemIssueBase
        // decides which branch done() takes.
        ItemIssueBase i = engine.createFolder(syncResult, owner.getFolderName());
         
        owner.getProgress().setProgressValue(100);
        // return the ItemIssueBase
        return i;
	}
	
	protected void done() {
        // close form busy progress
		
		if (isCancelled()) {
	        // A cancelled task has no result to read, so get() is skipped. The dialog is hidden
	        // and syncing restarted, but this path does not re-enable the sync button as the
	        // normal path does at the end.
	        owner.getView().setDialogVisibleLater(false);
			CacheTableViewUpdater.startSync(owner.getView().getManager(), owner.getView().getContentView().getFolderTreePanel(), true, null, null, owner.getView().getContentView().getSelectedFolderPath());
	        owner.getView().getManager().resumeAutoSync();
	        owner.getView().getManager().startPeriodicSync();
			return;
		}
		
        try {
            // get() returns whatever doInBackground returned. Any exception thrown there arrives
            // here wrapped in an ExecutionException.
            ItemIssueBase i = (ItemIssueBase) get();
            CreateFolderCode c = i.getCause();
            if (c == CreateFolderCode.SUCCESS) {
                // close form busy progress
            	owner.getView().setDialogVisibleLater(false);
            	// add sync result into the file model 
                FileItem f = owner.addFolderNode(i);
                // select new added folder
                owner.getView().getContentView().getFolderTreePanel().selectItem(f);

            } else {
                // create folder failure, show Error messages; 
                String m = FileManagerStrings.getString("SID_CREATE_FOLDER_ERROR");
                // quoteReplacement makes replaceAll treat '$' and '\' in the folder name
                // literally. Without it, a name such as "a$1" would be read as a group reference
                // and fail.
                m= (m.replaceAll("%FOLDERNAME%", Matcher.quoteReplacement(owner.getFolderName())));
                m += '\n';
                
                // Both name-conflict causes, local and server, produce the same two warning lines.
                if (c == CreateFolderCode.ALREADY_EXISTS_LOCAL_FILENAME
                || c == CreateFolderCode.ALREADY_EXISTS_SERVER_FILENAME) {
                    m += FileManagerStrings.getString("MSG_FOLDER_EXISTS_WARNING");
                    m += "\n";
                    m += FileManagerStrings.getString("MSG_NAME_FOLDER_WARNING");
                    
                    // The appended warning text may carry its own placeholder. Since m already
                    // starts with the error line, any placeholder left at this point sits past
                    // index 0.
                    if (m.indexOf("%FOLDERNAME%") > 0)
                        m = m.replaceAll("%FOLDERNAME%", Matcher.quoteReplacement(owner.getFolderName()));
                } else if (c == CreateFolderCode.CANCEL) {
                    // A cancelled creation shows a numeric code from DisplayCodes instead of a
                    // localized sentence.
                    m += "error code : " + DisplayCodes.CANCEL_ERROR_CODE;
                } else if (c == CreateFolderCode.CREATE_FOLDER_FAILD_LOCAL) {
                    m += FileManagerStrings.getString("MSG_CANNOT_CREATE_LOCAL_FOLDER");
                } else if (c == CreateFolderCode.CREATE_FOLDER_FAILD_SERVER) {
                    m += FileManagerStrings.getString("MSG_CANNOT_CREATE_SERVER_FOLDER");
                } else if (c == CreateFolderCode.ERROR) {
                    m +=FileManagerStrings.getString("MSG_SYNC_UNKNOWN");
                } else if (c == CreateFolderCode.INVALID_FILE_NAME) {

                    String str = FileManagerStrings.getString("MSG_CR_INVALIDNAME_ERROR");
                    m += str;

                } else if (c == CreateFolderCode.EXCEED_FILENAME_LENGTH) {
                    String str = FileManagerStrings.getString("MSG_CREATE_FOLDER_FILENAME_LENGTH_ERROR");
                    String str2 = FileManagerStrings.getString("MSG_PLZ_TRY_AGAIN");
                    m += str + '\n' + str2;
                } else if (c == CreateFolderCode.LOCAL_CANT_UPDATE_INFO_FILE) {
                    m += FileManagerStrings.getString("MSG_CANNOT_UPDATE_LOCAL_INFO_FILE");
                } else if (c == CreateFolderCode.LOCAL_FILE_LOCKED
                        || c == CreateFolderCode.SERVER_FILE_LOCKED) {
                    m += FileManagerStrings.getString("MSG_USE_WARNING");
                }

                else {
                    // Any cause not matched above, including codes added later, falls back to the
                    // generic unknown-sync text.
                    m += FileManagerStrings.getString("MSG_SYNC_UNKNOWN");
                }
                // show error message
                showError(m);
            }
            
        } catch (InterruptedException ie) {
            // An interruption is only logged. No message is shown, and control still reaches the
            // re-enable and restart steps below.
            DebugLog.error(DebugCategory.COMMON, "CreateFolder.done", ie);
        } catch (java.util.concurrent.ExecutionException ee) {
        	// A failure inside doInBackground, such as an exception from the engine, is logged and
        	// reported with the generic create-folder error.
        	DebugLog.error(DebugCategory.COMMON, "CreateFolder.done", ee);
        	showError(FileManagerStrings.getString("SID_CREATE_FOLDER_ERROR").replaceAll("%FOLDERNAME%", Matcher.quoteReplacement(owner.getFolderName()))
        	        + '\n' + FileManagerStrings.getString("MSG_SYNC_UNKNOWN"));
        }
        
		// Runs after success, after an error message and after a caught exception alike. It
		// re-enables syncing and refreshes the selected folder path.
		owner.getView().setSyncButtonEnabled(true);
		CacheTableViewUpdater.startSync(owner.getView().getManager(), owner.getView().getContentView().getFolderTreePanel(), true, null, null, owner.getView().getContentView().getSelectedFolderPath());
		owner.getView().getManager().resumeAutoSync();
		owner.getView().getManager().startPeriodicSync();
    }
    
    /**
     * show error message when occur error during creating folder.
     * @param msg
     */
    private void showError(String msg){
        // The dialog is filled in later on the Swing event thread. ShowErrorRunnable reaches the
        // view through this worker's owner.
        SwingUtilities.invokeLater(new ShowErrorRunnable(this, msg));
    }
}
