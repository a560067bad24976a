package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about item that cannot be created because the local info file cannot be updated.
 */
public class LocalInfoUpdateIssue extends TypedItemIssueBase {
	/**
	 * Cause is always LOCAL_CANT_UPDATE_INFO_FILE; no exception is kept.
	 */
	public LocalInfoUpdateIssue(CompareResult compareResult, String name) {
		super(compareResult, name, CreateFolderCode.LOCAL_CANT_UPDATE_INFO_FILE);
	}
}
