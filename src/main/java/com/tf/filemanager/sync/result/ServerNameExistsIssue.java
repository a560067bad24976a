package com.tf.filemanager.sync.result;

/**
 * Stores information for server name exists issues.
 */
public class ServerNameExistsIssue extends ExistsIssueBase {
	/**
	 * Cause is ALREADY_EXISTS_SERVER_FILENAME; LocalNameExistsIssue covers the local side.
	 */
	public ServerNameExistsIssue(CompareResult compareResult, String name) {
		super(compareResult, name, CreateFolderCode.ALREADY_EXISTS_SERVER_FILENAME);
	}
}
