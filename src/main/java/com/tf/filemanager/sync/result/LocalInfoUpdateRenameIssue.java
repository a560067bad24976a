package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about file that cannot be renamed because the local info file cannot be updated.
 */
public class LocalInfoUpdateRenameIssue extends RenameIssue {
	/**
	 * Status is always LOCAL_CANT_UPDATE_INFO_FILE; construction logs via RenameIssue.
	 */
	public LocalInfoUpdateRenameIssue(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName, RenameStatus.LOCAL_CANT_UPDATE_INFO_FILE);
	}
}
