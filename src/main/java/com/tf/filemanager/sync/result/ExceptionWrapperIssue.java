package com.tf.filemanager.sync.result;

/**
 * Issue by exception.
 */
public class ExceptionWrapperIssue extends ExceptionIssue {
	/**
	 * Create instance of {@link ExceptionWrapperIssue}.
	 * @param thisCompareResult
	 * @param exception
	 */
	public ExceptionWrapperIssue(CompareResult thisCompareResult, Exception exception) {
		// Adds nothing to ExceptionIssue; only the class type differs.
		super(thisCompareResult, exception);
	}
}
