package com.tf.filemanager.sync.result;

/**
 * Stores information for successful items which folder or file is renamed to new name.
 */
public class SuccessRenameIssue extends RenameIssueBase {
	/**
	 * Skips RenameIssue, so successful renames write no debug log.
	 */
	public SuccessRenameIssue(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName, RenameStatus.SUCCESS);
	}
}
