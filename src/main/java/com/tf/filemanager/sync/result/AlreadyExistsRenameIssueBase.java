package com.tf.filemanager.sync.result;

/**
 * Base class for issues for name conflict in renaming folder or file.
 */
public abstract class AlreadyExistsRenameIssueBase extends RenameIssue {
	/**
	 * Create instance of {@link AlreadyExistsRenameIssueBase}.
	 * @param thisCompareResult
	 * @param toFileName
	 */
	public AlreadyExistsRenameIssueBase(CompareResult thisCompareResult, String toFileName) {
		// Fixes the status to ALREADY_EXISTS_FILENAME for every subclass; callers cannot pass
		// another status.
		super(thisCompareResult, toFileName, RenameStatus.ALREADY_EXISTS_FILENAME);
	}
}
