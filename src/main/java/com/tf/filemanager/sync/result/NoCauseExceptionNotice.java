package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionNotice extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionNotice}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionNotice(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
