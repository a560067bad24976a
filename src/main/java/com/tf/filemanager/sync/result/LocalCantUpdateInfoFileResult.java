package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class LocalCantUpdateInfoFileResult extends ExceptionIssue {
	/**
	 * Create instance of {@link LocalCantUpdateInfoFileResult}.
	 * @param thisCompareResult
	 */
	public LocalCantUpdateInfoFileResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
