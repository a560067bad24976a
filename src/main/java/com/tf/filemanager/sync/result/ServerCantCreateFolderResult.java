package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class ServerCantCreateFolderResult extends ExceptionIssue {
	/**
	 * Create instance of {@link ServerCantCreateFolderResult}.
	 * @param thisCompareResult
	 */
	public ServerCantCreateFolderResult(CompareResult thisCompareResult) {
		// Built with a null exception, so only the issue type identifies the cause.
		super(thisCompareResult, null);
	}
}
