package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionIssue extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionIssue}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionIssue(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
