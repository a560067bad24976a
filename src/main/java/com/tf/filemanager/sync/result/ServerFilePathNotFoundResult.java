package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class ServerFilePathNotFoundResult extends ExceptionIssue {
	/**
	 * Create instance of {@link ServerFilePathNotFoundResult}.
	 * @param thisCompareResult
	 */
	public ServerFilePathNotFoundResult(CompareResult thisCompareResult) {
		// No exception is passed, so readers of this issue's exception must handle null.
		super(thisCompareResult, null);
	}
}
