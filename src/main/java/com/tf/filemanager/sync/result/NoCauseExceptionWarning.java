package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionWarning extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionWarning}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionWarning(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
