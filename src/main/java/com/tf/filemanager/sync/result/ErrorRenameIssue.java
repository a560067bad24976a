package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about folder or file that cannot be renamed by exception.
 */
public class ErrorRenameIssue extends RenameIssue {
	private Exception exception;
	public Exception getException() {
		return this.exception;
	}
	
	public ErrorRenameIssue(CompareResult thisCompareResult, String toFileName, Exception exception) {
		// The exception is set after RenameIssue logs, so those log lines omit it.
		super(thisCompareResult, toFileName, RenameStatus.ERROR);
		this.exception = exception;
	}
}
