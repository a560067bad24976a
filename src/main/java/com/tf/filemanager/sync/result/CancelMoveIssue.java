package com.tf.filemanager.sync.result;

/**
 * Stores information for canceled issue for moving folder or file to other folder.
 */
public class CancelMoveIssue extends MoveIssue {
	/**
	 * Create an instance of {@link CancelMoveIssue}.
	 * @param compareResult
	 * @param targetCompareResult
	 */
	public CancelMoveIssue(CompareResult compareResult, CompareResult targetCompareResult) {
		// Status is always CANCEL; construction logs through MoveIssue like every failed move.
		super(compareResult, targetCompareResult, MoveResultCode.CANCEL);
	}
}
