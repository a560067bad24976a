package com.tf.filemanager.sync.result;

/**
 * Base class for issues by exception.
 */
public class ExceptionIssue extends ErrorHolderBase {
	/**
	 * Create instance of {@link ExceptionIssue}.
	 * @param thisCompareResult
	 * @param exception
	 */
	public ExceptionIssue(CompareResult thisCompareResult, Exception exception) {
		super(thisCompareResult);
		// Kept in this class's own field; the inherited error field is not assigned here.
		this.exception = exception;
	}
	
    protected Exception exception;
    /**
     * Get instance of {@link Exception}.
     * @return instance of {@link Exception}.
     */
    public Exception getException() {
    	return this.exception;
    }
}
