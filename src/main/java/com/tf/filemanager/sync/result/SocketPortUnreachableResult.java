package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class SocketPortUnreachableResult extends NoCauseExceptionAlert {
	/**
	 * Create instance of {@link SocketPortUnreachableResult}.
	 * @param thisCompareResult
	 */
	public SocketPortUnreachableResult(CompareResult thisCompareResult) {
		super(thisCompareResult);
	}
}
