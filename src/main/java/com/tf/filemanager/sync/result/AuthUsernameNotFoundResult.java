package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class AuthUsernameNotFoundResult extends ExceptionIssue {
	/**
	 * Create instance of {@link AuthUsernameNotFoundResult}.
	 * @param thisCompareResult
	 */
	public AuthUsernameNotFoundResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
