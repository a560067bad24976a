package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionReport extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionReport}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionReport(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
