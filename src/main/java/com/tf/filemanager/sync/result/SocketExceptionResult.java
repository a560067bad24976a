package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class SocketExceptionResult extends ExceptionIssue {
	/**
	 * Create instance of {@link SocketExceptionResult}.
	 * @param thisCompareResult
	 */
	public SocketExceptionResult(CompareResult thisCompareResult) {
		// Subclasses pass only the compare result, so every socket issue has a null exception.
		super(thisCompareResult, null);
	}
}
