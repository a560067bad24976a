package com.tf.filemanager.sync.result;

/**
 * Simple error issue.
 */
public class SimpleErrorVariant extends SimpleErrorIssue {
	/**
	 * Create instance of {@link SimpleErrorVariant}.
	 * @param compareResult
	 */
	public SimpleErrorVariant(CompareResult compareResult) {
		super(compareResult);
	}
}
