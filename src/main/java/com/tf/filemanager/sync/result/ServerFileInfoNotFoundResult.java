package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class ServerFileInfoNotFoundResult extends ExceptionIssue {
	/**
	 * Create instance of {@link ServerFileInfoNotFoundResult}.
	 * @param thisCompareResult
	 */
	public ServerFileInfoNotFoundResult(CompareResult thisCompareResult) {
		// Carries no exception; the class itself is the whole error information.
		super(thisCompareResult, null);
	}
}
