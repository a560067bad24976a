package com.tf.filemanager.sync.result;

/**
 * Stores information for issues about canceled files or folders in deleting task.
 */
public class CancelDeleteIssue extends DeleteIssueBase {
	/**
	 * Built via DeleteIssueBase, which logs on construction; status is always CANCEL.
	 */
	public CancelDeleteIssue(CompareResult thisCompareResult) {
		super(thisCompareResult, IssueStatus.CANCEL);
	}
}
