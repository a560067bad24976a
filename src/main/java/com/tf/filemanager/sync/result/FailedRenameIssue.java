package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about file that cannot be renamed to new name by failed.
 */
public class FailedRenameIssue extends RenameIssue {
	public FailedRenameIssue(CompareResult thisCompareResult, String toFileName) {
		// Status is always FAILD; no exception is kept, unlike ErrorRenameIssue.
		super(thisCompareResult, toFileName, RenameStatus.FAILD);
	}
}
