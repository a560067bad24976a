package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionMark extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionMark}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionMark(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
