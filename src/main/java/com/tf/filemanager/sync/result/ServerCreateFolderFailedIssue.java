package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about server folder that cannot create by failed.
 */
public class ServerCreateFolderFailedIssue extends CreateFolderIssueBase {
	public ServerCreateFolderFailedIssue(CompareResult compareResult, String name) {
		// Cause is always CREATE_FOLDER_FAILD_SERVER; the local failure has its own class.
		super(compareResult, name, CreateFolderCode.CREATE_FOLDER_FAILD_SERVER);
	}
}
