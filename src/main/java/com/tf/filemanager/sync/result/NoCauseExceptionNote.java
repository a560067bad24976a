package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionNote extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionNote}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionNote(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
