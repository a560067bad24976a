package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class SocketBindResult extends SocketExceptionResult {
	/**
	 * Create instance of {@link SocketBindResult}.
	 * @param thisCompareResult
	 */
	public SocketBindResult(CompareResult thisCompareResult) {
		// Inherits a null exception from SocketExceptionResult; the subclass type tells the cause.
		super(thisCompareResult);
	}
}
