package com.tf.filemanager.sync.result;

/**
 * Stores information for notice about file that cannot be deleted because local file is locked.
 */
public class LocalFileLockedDeleteNotice extends NamedDeleteIssueBase {
	/**
	 * Same status as LocalFileLockedDeleteIssue; the class type alone marks it a notice.
	 */
	public LocalFileLockedDeleteNotice(String thisFileName, CompareResult thisCompareResult) {
		super(thisFileName, thisCompareResult, IssueStatus.LOCAL_FILE_LOCKED);
	}
}
