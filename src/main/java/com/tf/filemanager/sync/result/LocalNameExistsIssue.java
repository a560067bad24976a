package com.tf.filemanager.sync.result;

/**
 * Stores information for local name exists issues.
 */
public class LocalNameExistsIssue extends ExistsIssueBase {
	/**
	 * Cause is ALREADY_EXISTS_LOCAL_FILENAME; ServerNameExistsIssue covers the server side.
	 */
	public LocalNameExistsIssue(CompareResult compareResult, String name) {
		super(compareResult, name, CreateFolderCode.ALREADY_EXISTS_LOCAL_FILENAME);
	}
}
