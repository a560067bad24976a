/*
 * Base for delete-task issues. The compare result and status are stored by IssueBase first, then
 * both are written to the debug log.
 */
package com.tf.filemanager.sync.result;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Stores information of issues occurred in task of deleting items.
 */
public abstract class DeleteIssueBase extends IssueBase {
	public DeleteIssueBase(CompareResult compareResult, IssueStatus status) {
		super(compareResult, status);

		DebugLog.log(DebugCategory.COMMON, "DeleteIssue - FileManager");
		DebugLog.log(DebugCategory.COMMON, "DeleteIssue.Constructor : CompareResult - " + compareResult);
		DebugLog.log(DebugCategory.COMMON, "DeleteIssue.Constructor : Status - " + status);
		// The Exception here is created only to be logged and is never thrown, so construction
		// always finishes normally.
		DebugLog.logException(DebugCategory.COMMON, "DeleteIssue.Constructor", new Exception("DeleteIssue"));

	}
}
