package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class SocketConnectResult extends SocketExceptionResult {
	/**
	 * Create instance of {@link SocketConnectResult}.
	 * @param thisCompareResult
	 */
	public SocketConnectResult(CompareResult thisCompareResult) {
		// Inherits a null exception from SocketExceptionResult; the subclass type tells the cause.
		super(thisCompareResult);
	}
}
