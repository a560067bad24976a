package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class FileNameInvalidResult extends ExceptionIssue {
	/**
	 * Create instance of {@link FileNameInvalidResult}.
	 * @param thisCompareResult
	 */
	public FileNameInvalidResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
