package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class FileExtBakInvalidResult extends ExceptionIssue {
	/**
	 * Create instance of {@link FileExtBakInvalidResult}.
	 * @param thisCompareResult
	 */
	public FileExtBakInvalidResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
