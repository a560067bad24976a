package com.tf.filemanager.sync.result;

/**
 * Simple error issue.
 */
public class LocalFileLockedResult extends SimpleErrorIssue {
	/**
	 * Create instance of {@link LocalFileLockedResult}.
	 * @param compareResult
	 */
	public LocalFileLockedResult(CompareResult compareResult) {
		// Passes the compare result on unchanged; this issue adds no state of its own.
		super(compareResult);
	}
}
