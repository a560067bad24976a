package com.tf.filemanager.sync.result;

/**
 * Exception issue without a stored exception.
 */
public class ExceedFileNameLengthResult extends ExceptionIssue {
	/**
	 * Create instance of {@link ExceedFileNameLengthResult}.
	 * @param thisCompareResult
	 */
	public ExceedFileNameLengthResult(CompareResult thisCompareResult) {
		// Passes null as the exception, so the type alone tells the cause.
		super(thisCompareResult, null);
	}
}
