package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about file that cannot be deleted because server file is locked.
 */
public class ServerFileLockedDeleteIssue extends NamedDeleteIssueBase {
	/**
	 * Status is always SERVER_FILE_LOCKED; takes the file name before the compare result.
	 */
	public ServerFileLockedDeleteIssue(String thisFileName, CompareResult thisCompareResult) {
		super(thisFileName, thisCompareResult, IssueStatus.SERVER_FILE_LOCKED);
	}
}
