package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about error occurred at create folder task.
 */
public class ErrorIssue extends TypedItemIssueBase {
	/**
	 * Stores instance of {@link Exception}.
	 */
	private Exception exception;

	/**
	 * Create an instance of {@link ErrorIssue}.
	 * @param compareResult
	 * @param name
	 * @param exception
	 */
	public ErrorIssue(CompareResult compareResult, String name, Exception exception) {
		// Cause is always ERROR. The exception is stored as passed, with no null check, and
		// returned by getException.
		super(compareResult, name, CreateFolderCode.ERROR);
		this.exception = exception;
	}
	
	/**
	 * Get instance of {@link Exception}.
	 * @return instance of {@link Exception}.
	 */
	public Exception getException() {
		return this.exception;
	}
}
