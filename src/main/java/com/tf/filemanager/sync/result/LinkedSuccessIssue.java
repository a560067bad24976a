package com.tf.filemanager.sync.result;

/**
 * Subclass for successful items with {@link CompareResult} instance
 */
public class LinkedSuccessIssue extends ItemIssueBase {

	/**
	 * Null until setLinkedCompareResult is called; the constructor does not set it.
	 */
	protected CompareResult linkedCompareResult;
	public void setLinkedCompareResult(CompareResult compareResult) {
		this.linkedCompareResult = compareResult;
	}
	public CompareResult getLinkedCompareResult() {
		return this.linkedCompareResult;
	}
	
	/**
	 * Create an instance of {@link LinkedSuccessIssue}.
	 * @param compareResult
	 * @param name
	 */
	public LinkedSuccessIssue(CompareResult compareResult, String name) {
		// Cause is always SUCCESS.
		super(compareResult, name, CreateFolderCode.SUCCESS);
	}
}
