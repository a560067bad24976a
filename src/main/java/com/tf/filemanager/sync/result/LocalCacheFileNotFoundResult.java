package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class LocalCacheFileNotFoundResult extends ExceptionIssue {
	/**
	 * Create instance of {@link LocalCacheFileNotFoundResult}.
	 * @param thisCompareResult
	 */
	public LocalCacheFileNotFoundResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
