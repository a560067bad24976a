package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionAlertVariant extends SocketExceptionResult {
	/**
	 * Create instance of {@link NoCauseExceptionAlertVariant}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionAlertVariant(CompareResult thisCompareResult) {
		super(thisCompareResult);
	}
}
