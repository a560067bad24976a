package com.tf.filemanager.sync.result;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Base class for issues of moving folder or file to other folder.<br>
 * Each of these items stores 2 instances of {@link CompareResult}, from and to.
 */
public abstract class MoveIssue extends MoveResultBase {
	/**
	 * Create an instance of {@link MoveIssue}
	 * @param compareResult
	 * @param targetCompareResult
	 * @param status
	 */
	public MoveIssue(CompareResult compareResult, CompareResult targetCompareResult, MoveResultCode status) {
		// The super call sets all base fields first, so the log lines below see them. Subclass
		// fields are not yet assigned at this point.
		super(compareResult, targetCompareResult, status);
		DebugLog.log(DebugCategory.COMMON, "MoveIssue - FileManager");
		DebugLog.log(DebugCategory.COMMON, "MoveIssue.Constructor : CompareResult - " + compareResult);
		DebugLog.log(DebugCategory.COMMON, "MoveIssue.Constructor : targetCompare - " + targetCompareResult);
		DebugLog.log(DebugCategory.COMMON, "MoveIssue.Constructor : Status - " + status);
		// The Exception only records the constructing call stack; it is never thrown.
		DebugLog.logException(DebugCategory.COMMON, "MoveIssue.Constructor", new Exception("MoveIssue"));
	}
}
