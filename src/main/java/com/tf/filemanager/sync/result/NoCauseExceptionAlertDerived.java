package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class NoCauseExceptionAlertDerived extends SocketExceptionResult {
	/**
	 * Create instance of {@link NoCauseExceptionAlertDerived}.
	 * @param thisCompareResult
	 */
	public NoCauseExceptionAlertDerived(CompareResult thisCompareResult) {
		super(thisCompareResult);
	}
}
