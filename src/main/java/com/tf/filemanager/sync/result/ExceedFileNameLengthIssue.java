package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about filename exceeds max length limit.
 */
public class ExceedFileNameLengthIssue extends TypedItemIssueBase {
	/**
	 * Records the cause only; no length is checked here.
	 */
	public ExceedFileNameLengthIssue(CompareResult compareResult, String name) {
		super(compareResult, name, CreateFolderCode.EXCEED_FILENAME_LENGTH);
	}
}
