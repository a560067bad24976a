package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about file that cannot be deleted because local file is locked.
 */
public class LocalFileLockedDeleteIssue extends NamedDeleteIssueBase {
	/**
	 * Argument order: file name first, then compare result.
	 */
	public LocalFileLockedDeleteIssue(String thisFileName, CompareResult thisCompareResult) {
		super(thisFileName, thisCompareResult, IssueStatus.LOCAL_FILE_LOCKED);
	}
}
