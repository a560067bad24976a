package com.tf.filemanager.sync.result;

/**
 * Stores information for canceled issue about renaming folder or file to a new name.
 */
public class CancelRenameIssue extends RenameIssue {
	/**
	 * Status is always CANCEL; construction logs through RenameIssue.
	 */
	public CancelRenameIssue(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName, RenameStatus.CANCEL);
	}
}
