package com.tf.filemanager.sync.result;

/**
 * Stores information of exception happened in task of deleting items.
 */
public class DeleteErrorIssue extends DeleteIssueBase {
	/**
	 * Status is always ERROR; the exception is stored unchecked for callers to read.
	 */
	public DeleteErrorIssue(CompareResult thisCompareResult, Exception exception) {
		super(thisCompareResult, IssueStatus.ERROR);
		
		this.exception = exception;
	}
	
	private Exception exception;
	public Exception getException() {
		return this.exception;
	}
}
