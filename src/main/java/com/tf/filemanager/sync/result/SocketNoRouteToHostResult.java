package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class SocketNoRouteToHostResult extends SocketExceptionResult {
	/**
	 * Create instance of {@link SocketNoRouteToHostResult}.
	 * @param thisCompareResult
	 */
	public SocketNoRouteToHostResult(CompareResult thisCompareResult) {
		// Inherits a null exception from SocketExceptionResult; the subclass type tells the cause.
		super(thisCompareResult);
	}
}
