package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionSpan extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionSpan}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionSpan(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
