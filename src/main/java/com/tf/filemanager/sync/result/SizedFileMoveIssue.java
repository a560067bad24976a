package com.tf.filemanager.sync.result;

/**
 * Stores information for issues about name conflict in moving file.
 */
public class SizedFileMoveIssue extends TimestampedMoveIssue {
	/**
	 * Create an instance of {@link SizedFileMoveIssue}.
	 * @param compareResult
	 * @param targetCompareResult
	 * @param name
	 * @param localSize
	 * @param localTime
	 * @param serverSize
	 * @param serverTime
	 */
	public SizedFileMoveIssue(CompareResult compareResult, CompareResult targetCompareResult, String name, long localSize, long localTime, long serverSize, long serverTime) {
		// TimestampedMoveIssue fixes the status to ALREADY_EXISTS_FILENAME; only the class type
		// separates file conflicts from folder conflicts.
		super(compareResult, targetCompareResult, name, localSize, localTime, serverSize, serverTime);
	}
}
