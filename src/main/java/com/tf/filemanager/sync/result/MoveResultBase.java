package com.tf.filemanager.sync.result;

/**
 * Base class for stores information of moving files or folders.
 */
public abstract class MoveResultBase {
	/**
	 * Create an instance of {@link MoveResultBase}.
	 * @param compareResult
	 * @param targetCompareResult
	 * @param status
	 */
	public MoveResultBase(CompareResult compareResult, CompareResult targetCompareResult, MoveResultCode status) {
		// No argument is checked. targetCompareResult is the destination folder's result, and
		// compareResult is the moved item's result.
		this.targetCompareResult = targetCompareResult;
		this.compareResult = compareResult;
		this.moveStatus = status;
	}
	
	private CompareResult targetCompareResult;
	/**
	 * Get the compared results between location and server of destination folders.
	 * @return the compared results between location and server of destination folders.
	 */
	public CompareResult getTargetCompareResult() {
		return this.targetCompareResult;
	}
	
	/**
	 * Subclasses fix this code. SuccessMoveIssue extends this class directly, so successful moves
	 * skip MoveIssue's logging.
	 */
	private MoveResultCode moveStatus;
	public MoveResultCode getMoveStatus() {
		return this.moveStatus;
	}
	
	private CompareResult compareResult;
	/**
	 * Get comparison information between location and server for moved folder or file.
	 * @return comparison information between location and server for moved folder or file.
	 */
	public CompareResult getCompareResult() {
		return this.compareResult;
	}
}
