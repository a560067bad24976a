/*
 * Background task that renames the folder being edited through the sync manager and reports the
 * outcome. doInBackground collects the compare results of the folder and of each direct child
 * entry, calls rename, and sets the progress dialog to 100. done then maps the returned status
 * either to a reload on success or to an error message plus a node-name update. On every path
 * except cancellation, done restarts automatic and periodic sync and re-enables the sync button.
 */
package com.tf.filemanager.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.BackgroundTask;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.RenameIssueBase;
import com.tf.filemanager.sync.result.RenameStatus;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.model.FileItem;

class RenameFolderWorker extends BackgroundTask {
	
	final RenameCellEditor owner;

	RenameFolderWorker(RenameCellEditor owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * Runs off the event thread and reads the editor's state through RenameCellEditor's static
	 * accessors.
	 */
	@Override
	protected Object doInBackground() throws Exception {
		CompareResult result = 
			RenameCellEditor.getEditingItem(owner).getFileItem().getCompareResult();
		
		String newname = RenameCellEditor.getNewName(owner);
		
		// Only the direct entries of the edited item are read here. Their compare results go to
		// rename in the same order as the entries.
		Vector childrenList = RenameCellEditor.getEditingItem(owner).getEntries();
		List subItems = new ArrayList();
		
		for (int i = 0; i < childrenList.size(); i++) {
			FileItem currentFileItem = (FileItem) childrenList.get(i);
			subItems.add(currentFileItem.getCompareResult());
		}
		
		final FileManager manager = RenameCellEditor.getHost(owner).getManager();
		final RenameIssueBase renameIssue = 
			manager.getSyncManager().rename(result, newname, subItems);
		
		// Reached only if rename returns; an exception skips this line and surfaces in done as an
		// ExecutionException.
		RenameCellEditor.getProgressDialog(owner).setProgressValue(100);
		return renameIssue;
	}
	
	@Override
	protected void done() {
		// A cancelled task only hides the dialog and returns early, so auto sync, periodic sync
		// and the sync button are not restored on this path.
		if (isCancelled()) {
			RenameCellEditor.getHost(owner).setDialogVisibleLater(false);
			return;
		} else {
			
			final String fileName = RenameCellEditor.getOriginalName(owner);
			// Every error message starts with this line. The original name is escaped so that
			// characters such as $ and backslash are inserted literally.
			final String prefixMessage = FileManagerStrings.getString("SID_RENAME_FILE_ERROR")
					.replaceAll("%FILENAME%", Matcher.quoteReplacement(fileName));
			RenameIssueBase issue;
			try {
				issue = (RenameIssueBase) get();
			
				final RenameStatus status = issue.getStatus();
				if (status == RenameStatus.SUCCESS) {
					RenameCompleteRunnable run = new RenameCompleteRunnable(this);
					// On success, the dialog is hidden later through the RenameCompleteRunnable
					// passed here, which queues ResetFlagRunnable.
					owner.reloadAfterRename(issue, run);
				}
				else if (status == RenameStatus.CANCEL) {	
					// Every non-success branch follows the same pattern: show the prefixed
					// message, then call updateNodeName with the returned issue.
					final String msg = prefixMessage + "\n" 
							+ "error code : " + DisplayCodes.RENAME_CANCELED_CODE;
					RenameCellEditor.showErrorFor(owner, msg);
					owner.updateNodeName(issue);
				} else if (status == RenameStatus.COULD_NOT_FIND_FROMFILE) {
					final String msg = prefixMessage + "\n"
							+ "error code : " + DisplayCodes.FROM_FILE_NOT_FOUND_CODE;
					RenameCellEditor.showErrorFor(owner, msg);
					owner.updateNodeName(issue);
				} else if (status == RenameStatus.ERROR) {
					final String msg = prefixMessage + "\n" 
							+ FileManagerStrings.getString("MSG_SYNC_UNKNOWN")
							+ " (" + DisplayCodes.RENAME_ERROR_CODE + ")";
					RenameCellEditor.showErrorFor(owner, msg);
					owner.updateNodeName(issue);
				} else if (status == RenameStatus.FAILD) {
					final String msg = prefixMessage + "\n" 
							+ "error code : " + DisplayCodes.RENAME_FAILED_CODE;
					RenameCellEditor.showErrorFor(owner, msg);
					owner.updateNodeName(issue);
				}
				// Invalid file name message
				else if(status == RenameStatus.INVALID_FILE_NAME) {
					String badname_error = FileManagerStrings.getString("MSG_CR_INVALIDNAME_ERROR");
					badname_error = prefixMessage + "\n" + badname_error;
					RenameCellEditor.showErrorFor(owner, badname_error);
					owner.updateNodeName(issue);
				}
				else if(status == RenameStatus.LOCAL_CANT_UPDATE_INFO_FILE) {
					String localerror = FileManagerStrings.getString("MSG_CANNOT_UPDATE_LOCAL_INFO_FILE");
					localerror = prefixMessage + "\n" + localerror;
					RenameCellEditor.showErrorFor(owner, localerror);
					owner.updateNodeName(issue);
				}
				else if(status == RenameStatus.LOCAL_FILE_LOCKED || status == RenameStatus.SERVER_FILE_LOCKED) {
					String lockederror = FileManagerStrings.getString("MSG_USE_WARNING");
					lockederror = prefixMessage + "\n" + lockederror;
					RenameCellEditor.showErrorFor(owner, lockederror);
					owner.updateNodeName(issue);
				}
				else if (status == RenameStatus.ALREADY_EXISTS_FILENAME) {
					String msg = prefixMessage + "\n"
							+ FileManagerStrings.getString("MSG_FOLDER_EXISTS_WARNING")
							+ "\n"
							+ FileManagerStrings.getString("MSG_NAME_FOLDER_WARNING");
					
					// The placeholder is filled with the escaped new name, not with the original
					// name used in the prefix.
					if (msg.indexOf("%FOLDERNAME%") > 0) {
						String filename = RenameCellEditor.getNewName(owner);
						filename = Matcher.quoteReplacement(filename);
						msg = msg.replaceAll("%FOLDERNAME%", filename);
					}
					
					RenameCellEditor.showErrorFor(owner, msg);
					owner.updateNodeName(issue);
				}
				else if (status == RenameStatus.EXCEED_FILENAME_LENGTH) {
					final String msg = prefixMessage + "\n"
							+ FileManagerStrings.getString("MSG_CREATE_FOLDER_FILENAME_LENGTH_ERROR") + "\n"
							+ FileManagerStrings.getString("MSG_PLZ_TRY_AGAIN");									
					
					RenameCellEditor.showErrorFor(owner, msg);
					owner.updateNodeName(issue);
				}
				else {
					// Any status not listed above falls back to the generic unknown-sync message.
					final String msg = prefixMessage + "\n" 
							+ FileManagerStrings.getString("MSG_SYNC_UNKNOWN");
					RenameCellEditor.showErrorFor(owner, msg);
					owner.updateNodeName(issue);
				}
			} catch (InterruptedException e) {
				// An interrupt is only logged. No message is shown and updateNodeName is not
				// called, but sync is still resumed below.
				DebugLog.error(DebugCategory.COMMON, "RenameFolderWorker.done" , e);
			} catch (ExecutionException e) {
				// A rename that threw ends up here. The node is updated with null because no issue
				// object exists.
				DebugLog.error(DebugCategory.COMMON, "RenameFolderWorker.done" , e);
				RenameCellEditor.showErrorFor(owner, prefixMessage + "\n" + FileManagerStrings.getString("MSG_SYNC_UNKNOWN"));
				owner.updateNodeName(null);
			}
		}
		
		// Runs after every non-cancelled outcome, including both caught exceptions.
		RenameCellEditor.getHost(owner).getManager().resumeAutoSync();
		RenameCellEditor.getHost(owner).getManager().startPeriodicSync();
		RenameCellEditor.getHost(owner).setSyncButtonEnabled(true);
	}
}
