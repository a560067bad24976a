package com.tf.filemanager.sync.result;

/**
 * Simple error issue.
 */
public class ServerFileLockedResult extends SimpleErrorIssue {
	/**
	 * Create instance of {@link ServerFileLockedResult}.
	 * @param compareResult
	 */
	public ServerFileLockedResult(CompareResult compareResult) {
		// Passes the compare result on unchanged; this issue adds no state of its own.
		super(compareResult);
	}
}
