package com.tf.filemanager.sync.result;

/**
 * Base class for issues of renaming folder or file to a new name.<br>
 * Rename items are only related with {@link CompareResult}.
 */
public abstract class RenameIssueWithStatus extends RenameIssue {
	/**
	 * Create instance of {@link RenameIssueWithStatus}.
	 * @param thisCompareResult
	 * @param toFileName
	 * @param status
	 */
	public RenameIssueWithStatus(CompareResult thisCompareResult, String toFileName, RenameStatus status) {
		// Adds nothing to RenameIssue; the status comes from the concrete subclass.
		super(thisCompareResult, toFileName, status);
	}
}
