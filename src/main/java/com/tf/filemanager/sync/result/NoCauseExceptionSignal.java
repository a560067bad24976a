package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionSignal extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionSignal}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionSignal(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
