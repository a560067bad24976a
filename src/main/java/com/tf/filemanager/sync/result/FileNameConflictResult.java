package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class FileNameConflictResult extends ExceptionIssue {
	/**
	 * Create instance of {@link FileNameConflictResult}.
	 * @param thisCompareResult
	 */
	public FileNameConflictResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
