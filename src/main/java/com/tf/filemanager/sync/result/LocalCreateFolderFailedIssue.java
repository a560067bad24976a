package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about local folder that cannot create by failed.
 */
public class LocalCreateFolderFailedIssue extends CreateFolderIssueBase {
	public LocalCreateFolderFailedIssue(CompareResult compareResult, String name) {
		// Cause is always CREATE_FOLDER_FAILD_LOCAL; the server-side failure has its own class.
		super(compareResult, name, CreateFolderCode.CREATE_FOLDER_FAILD_LOCAL);
	}
}
