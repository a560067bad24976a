package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionEvent extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionEvent}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionEvent(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
