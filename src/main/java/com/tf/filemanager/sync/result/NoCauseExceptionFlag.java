package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionFlag extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionFlag}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionFlag(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
