package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about moving file or folder to other folder when the local info file cannot be updated.
 */
public class LocalInfoUpdateMoveIssue extends MoveIssue {
	/**
	 * Status is always LOCAL_CANT_UPDATE_INFO_FILE; both compare results are kept as passed.
	 */
	public LocalInfoUpdateMoveIssue(CompareResult compareResult, CompareResult targetCompareResult) {
		super(compareResult, targetCompareResult, MoveResultCode.LOCAL_CANT_UPDATE_INFO_FILE);
	}
}
