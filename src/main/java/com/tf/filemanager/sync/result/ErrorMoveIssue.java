package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about failed on moving folder or file to other folder.
 */
public class ErrorMoveIssue extends MoveIssue {
	/**
	 * Create an instance of {@link ErrorMoveIssue}
	 * @param compareResult
	 * @param targetCompareResult
	 * @param exception
	 */
	public ErrorMoveIssue(CompareResult compareResult, CompareResult targetCompareResult, Exception exception) {
		// Status is always ERROR. The exception is assigned after MoveIssue has already logged, so
		// it does not appear in those log lines.
		super(compareResult, targetCompareResult, MoveResultCode.ERROR);
		this.exception = exception;
	}
	
	private Exception exception;
	/**
	 * Get instance of {@link Exception} stored.
	 * @return instance of {@link Exception} stored.
	 */
	public Exception getException() {
		return this.exception;
	}
}
