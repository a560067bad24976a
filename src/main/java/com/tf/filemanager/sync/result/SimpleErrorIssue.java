package com.tf.filemanager.sync.result;

/**
 * Base class for simple error issues.
 */
public class SimpleErrorIssue extends ErrorHolderBase {
	/**
	 * Create instance of {@link SimpleErrorIssue}.
	 * @param compareResult
	 */
	public SimpleErrorIssue(CompareResult compareResult) {
		// Takes no exception; the inherited error field stays null here.
		super(compareResult);
	}
}
