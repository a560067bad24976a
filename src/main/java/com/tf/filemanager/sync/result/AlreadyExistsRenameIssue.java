package com.tf.filemanager.sync.result;

/**
 * Stores information for issue for name conflict in renaming folder or file.
 */
public class AlreadyExistsRenameIssue extends AlreadyExistsRenameIssueBase {
	/**
	 * Shares status ALREADY_EXISTS_FILENAME with the notice; the class type tells them apart.
	 */
	public AlreadyExistsRenameIssue(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName);
	}
}
