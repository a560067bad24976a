package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about cancelled item at create folder task.
 */
public class CancelIssue extends TypedItemIssueBase {
	/**
	 * Cause is always CANCEL; the name is stored as given.
	 */
	public CancelIssue(CompareResult compareResult, String name) {
		super(compareResult, name, CreateFolderCode.CANCEL);
	}
}
