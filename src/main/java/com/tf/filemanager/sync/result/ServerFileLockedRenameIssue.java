package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about file that cannot be renamed because server file is locked.
 */
public class ServerFileLockedRenameIssue extends PathRenameIssue {
	/**
	 * Status is always SERVER_FILE_LOCKED; the path is kept by PathRenameIssue.
	 */
	public ServerFileLockedRenameIssue(CompareResult thisCompareResult, String toFileName, String path) {
		super(thisCompareResult, toFileName, path, RenameStatus.SERVER_FILE_LOCKED);
	}
}
