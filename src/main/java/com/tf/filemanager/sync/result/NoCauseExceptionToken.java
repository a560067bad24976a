package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionToken extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionToken}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionToken(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
