package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about successful moving items.<br>
 * Each of these items stores 2 instances of {@link CompareResult}, from and to.
 */
public class SuccessMoveIssue extends MoveResultBase {
	/**
	 * Create an instance of {@link SuccessMoveIssue}.
	 * @param compareResult
	 * @param targetCompareResult
	 */
	public SuccessMoveIssue(CompareResult compareResult, CompareResult targetCompareResult) {
		// Extends MoveResultBase, not MoveIssue, so no debug log is written for successful moves.
		super(compareResult, targetCompareResult, MoveResultCode.SUCCESS);
	}
}
