package com.tf.filemanager.sync.result;

/**
 * Stores information for issues about failed moving folder.
 */
public class FolderMoveFailedIssue extends MoveIssue {
	/**
	 * Create an instance of {@link FolderMoveFailedIssue}.
	 * @param compareResult
	 * @param targetCompareResult
	 */
	public FolderMoveFailedIssue(CompareResult compareResult, CompareResult targetCompareResult) {
		// Status is always CANT_MOVE_FOLDER; no exception or server path is kept.
		super(compareResult, targetCompareResult, MoveResultCode.CANT_MOVE_FOLDER);
	}
}
