package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionEntry extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionEntry}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionEntry(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
