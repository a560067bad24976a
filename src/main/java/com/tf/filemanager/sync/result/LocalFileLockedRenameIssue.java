package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about folder or file that cannot be renamed because local file is locked.
 */
public class LocalFileLockedRenameIssue extends PathRenameIssue {
	/**
	 * Status is always LOCAL_FILE_LOCKED; the path is kept by PathRenameIssue.
	 */
	public LocalFileLockedRenameIssue(CompareResult thisCompareResult, String toFileName, String path) {
		super(thisCompareResult, toFileName, path, RenameStatus.LOCAL_FILE_LOCKED);
	}
}
