package com.tf.filemanager.sync.result;

/**
 * Stores information for notice about name conflict in renaming folder or file.
 */
public class AlreadyExistsRenameNotice extends AlreadyExistsRenameIssueBase {
	/**
	 * Differs from AlreadyExistsRenameIssue only by class type; the status is the same.
	 */
	public AlreadyExistsRenameNotice(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName);
	}
}
