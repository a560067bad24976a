package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about cache file for move is not exists.
 */
public class CacheFileNotFoundMoveIssue extends MoveIssue {
	/**
	 * Create an instance of {@link CacheFileNotFoundMoveIssue}.
	 * @param compareResult
	 * @param targetCompareResult
	 */
	public CacheFileNotFoundMoveIssue(CompareResult compareResult, CompareResult targetCompareResult) {
		// Goes through MoveIssue, so building one writes debug log lines and a stack trace.
		super(compareResult, targetCompareResult, MoveResultCode.COULD_NOT_FOUND_CACHE_FILE);
	}
}
