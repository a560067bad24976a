package com.tf.filemanager.sync.result;

/**
 * Stores information for issues about successfully deleted files and folders.
 */
public class SuccessDeleteIssue extends IssueBase {
	/**
	 * Extends IssueBase directly, so unlike other delete results it writes no debug log.
	 */
	public SuccessDeleteIssue(CompareResult thisCompareResult) {
		super(thisCompareResult, IssueStatus.SUCCESS);
	}
}
