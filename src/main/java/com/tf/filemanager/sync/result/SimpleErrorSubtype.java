package com.tf.filemanager.sync.result;

/**
 * Simple error issue.
 */
public class SimpleErrorSubtype extends SimpleErrorIssue {
	/**
	 * Create instance of {@link SimpleErrorSubtype}.
	 * @param compareResult
	 */
	public SimpleErrorSubtype(CompareResult compareResult) {
		super(compareResult);
	}
}
