package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class FileTooLargeResult extends ExceptionIssue {
	/**
	 * Create instance of {@link FileTooLargeResult}.
	 * @param thisCompareResult
	 */
	public FileTooLargeResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
