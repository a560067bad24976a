package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionAlert extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionAlert}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionAlert(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
