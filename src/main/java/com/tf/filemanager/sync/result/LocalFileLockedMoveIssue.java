package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about moving file or folder that the file is locked in local location to other folder.
 */
public class LocalFileLockedMoveIssue extends ServerPathMoveIssueBase {
	/**
	 * Status is always LOCAL_FILE_LOCKED; serverPath is stored by ServerPathMoveIssueBase after
	 * logging.
	 */
	public LocalFileLockedMoveIssue(CompareResult compareResult, CompareResult targetCompareResult, String serverPath) {
		super(compareResult, targetCompareResult, serverPath, MoveResultCode.LOCAL_FILE_LOCKED);
	}
}
