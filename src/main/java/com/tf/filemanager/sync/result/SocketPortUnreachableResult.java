package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class SocketPortUnreachableResult extends SocketExceptionResult {
	/**
	 * Create instance of {@link SocketPortUnreachableResult}.
	 * @param thisCompareResult
	 */
	public SocketPortUnreachableResult(CompareResult thisCompareResult) {
		// Takes only the compare result; no exception is passed up.
		super(thisCompareResult);
	}
}
