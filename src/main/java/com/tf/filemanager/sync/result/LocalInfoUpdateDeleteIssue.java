package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about file that cannot be deleted because the local info file cannot be updated.
 */
public class LocalInfoUpdateDeleteIssue extends DeleteIssueBase {
	/**
	 * Status is always LOCAL_CANT_UPDATE_INFO_FILE; construction logs via DeleteIssueBase.
	 */
	public LocalInfoUpdateDeleteIssue(CompareResult thisCompareResult) {
		super(thisCompareResult, IssueStatus.LOCAL_CANT_UPDATE_INFO_FILE);
	}
}
