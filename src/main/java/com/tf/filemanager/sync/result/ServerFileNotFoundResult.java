package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class ServerFileNotFoundResult extends ExceptionIssue {
	/**
	 * Create instance of {@link ServerFileNotFoundResult}.
	 * @param thisCompareResult
	 */
	public ServerFileNotFoundResult(CompareResult thisCompareResult) {
		// Built with a null exception, so only the issue type identifies the cause.
		super(thisCompareResult, null);
	}
}
