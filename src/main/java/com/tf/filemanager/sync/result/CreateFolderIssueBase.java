package com.tf.filemanager.sync.result;

/**
 * Base class for issue about creating folder.
 */
public abstract class CreateFolderIssueBase extends TypedItemIssueBase {
	/**
	 * Create an instance of {@link CreateFolderIssueBase}.
	 * @param compareResult
	 * @param name
	 * @param cause
	 */
	public CreateFolderIssueBase(CompareResult compareResult, String name, CreateFolderCode cause) {
		// Passes the cause through unchanged; each subclass fixes its own CreateFolderCode.
		super(compareResult, name, cause);
	}
}
