package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about moving file or folder that the file is locked in server location to other folder.
 */
public class ServerFileLockedMoveIssue extends ServerPathMoveIssueBase {
	/**
	 * Status is always SERVER_FILE_LOCKED; serverPath is stored after MoveIssue has logged.
	 */
	public ServerFileLockedMoveIssue(CompareResult compareResult, CompareResult targetCompareResult, String serverPath) {
		super(compareResult, targetCompareResult, serverPath, MoveResultCode.SERVER_FILE_LOCKED);
	}
}
