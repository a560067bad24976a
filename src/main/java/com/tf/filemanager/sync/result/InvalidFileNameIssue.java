package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about invalid filename.
 */
public class InvalidFileNameIssue extends TypedItemIssueBase {
	/**
	 * Records the cause only; the name is stored as given, unvalidated.
	 */
	public InvalidFileNameIssue(CompareResult compareResult, String name) {
		super(compareResult, name, CreateFolderCode.INVALID_FILE_NAME);
	}
}
