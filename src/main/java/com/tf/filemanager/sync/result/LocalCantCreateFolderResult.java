package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class LocalCantCreateFolderResult extends ExceptionIssue {
	/**
	 * Create instance of {@link LocalCantCreateFolderResult}.
	 * @param thisCompareResult
	 */
	public LocalCantCreateFolderResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
