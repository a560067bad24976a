package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionAlertAlternate extends SocketExceptionResult {
	/**
	 * Create instance of {@link NoCauseExceptionAlertAlternate}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionAlertAlternate(CompareResult thisCompareResult) {
		super(thisCompareResult);
	}
}
