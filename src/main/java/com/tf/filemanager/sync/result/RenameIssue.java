/*
 * Base for failed or cancelled renames. RenameIssueBase stores the compare result, target name and
 * status, then this class logs them. SuccessRenameIssue extends RenameIssueBase directly and so
 * skips this logging.
 */
package com.tf.filemanager.sync.result;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Base class for issues of renaming.
 */
public abstract class RenameIssue extends RenameIssueBase {
	public RenameIssue(CompareResult compareResult, String toFileName, RenameStatus status) {
		super(compareResult, toFileName, status);
		DebugLog.log(DebugCategory.COMMON, "RenameIssue - FileManager");
		DebugLog.log(DebugCategory.COMMON, "RenameIssue.Constructor : CompareResult - " + compareResult);
		DebugLog.log(DebugCategory.COMMON, "RenameIssue.Constructor : toFileName - " + toFileName);
		DebugLog.log(DebugCategory.COMMON, "RenameIssue.Constructor : Status - " + status);
		// The exception is built only for logging and is never thrown.
		DebugLog.logException(DebugCategory.COMMON, "RenameIssue.Constructor", new Exception("RenameIssue"));
	}
}
