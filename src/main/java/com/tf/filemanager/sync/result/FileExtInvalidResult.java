package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class FileExtInvalidResult extends ExceptionIssue {
	/**
	 * Create instance of {@link FileExtInvalidResult}.
	 * @param thisCompareResult
	 */
	public FileExtInvalidResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
