package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionItem extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionItem}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionItem(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
