package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about filename is invalid to rename.
 */
public class InvalidFileNameRenameIssue extends RenameIssue {
	/**
	 * Records the status only; toFileName is stored as given.
	 */
	public InvalidFileNameRenameIssue(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName, RenameStatus.INVALID_FILE_NAME);
	}
}
