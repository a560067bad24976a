package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class AuthPasswordNotFoundResult extends ExceptionIssue {
	/**
	 * Create instance of {@link AuthPasswordNotFoundResult}.
	 * @param thisCompareResult
	 */
	public AuthPasswordNotFoundResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
