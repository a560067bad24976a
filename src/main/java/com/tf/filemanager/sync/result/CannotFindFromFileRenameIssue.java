package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about file that cannot be renamed because from file does not exists.
 */
public class CannotFindFromFileRenameIssue extends RenameIssueWithStatus {
	/**
	 * Same status as CannotFindFromFileRenameNotice; callers tell them apart by class type only.
	 */
	public CannotFindFromFileRenameIssue(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName, RenameStatus.COULD_NOT_FIND_FROMFILE);
	}
}
