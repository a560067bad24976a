package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionTag extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionTag}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionTag(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
