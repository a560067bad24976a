package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class LocalFilePathNotFoundResult extends ExceptionIssue {
	/**
	 * Create instance of {@link LocalFilePathNotFoundResult}.
	 * @param thisCompareResult
	 */
	public LocalFilePathNotFoundResult(CompareResult thisCompareResult) {
		// No exception is passed, so readers of this issue's exception must handle null.
		super(thisCompareResult, null);
	}
}
