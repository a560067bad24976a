package com.tf.filemanager.sync.result;

/**
 * Stores information for notice about file that cannot be renamed because from file does not exists.
 */
public class CannotFindFromFileRenameNotice extends RenameIssueWithStatus {
	/**
	 * Same status as CannotFindFromFileRenameIssue; only the class type marks it a notice.
	 */
	public CannotFindFromFileRenameNotice(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName, RenameStatus.COULD_NOT_FIND_FROMFILE);
	}
}
