package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionRecord extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionRecord}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionRecord(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
