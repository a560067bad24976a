package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionMarker extends ExceptionIssue {
	/**
	 * Create instance of {@link NoCauseExceptionMarker}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionMarker(CompareResult thisCompareResult) {
		super(thisCompareResult, null);
	}
}
