package com.tf.filemanager.sync.result;

/**
 * Base class for type classified issues.
 */
public abstract class TypedItemIssueBase extends ItemIssueBase {
	/**
	 * Create an instance of {@link TypedItemIssueBase}.
	 * @param compareResult
	 * @param name
	 * @param cause
	 */
	public TypedItemIssueBase(CompareResult compareResult, String name, CreateFolderCode cause) {
		// Adds nothing to ItemIssueBase; subclasses fix the cause code.
		super(compareResult, name, cause);
	}
}
