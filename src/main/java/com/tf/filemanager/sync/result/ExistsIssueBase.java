package com.tf.filemanager.sync.result;

/**
 * Base class for 'exists already' issues.
 */
public abstract class ExistsIssueBase extends TypedItemIssueBase {
	/**
	 * Subclasses fix the cause to a local or server ALREADY_EXISTS code.
	 */
	public ExistsIssueBase(CompareResult compareResult, String name, CreateFolderCode cause) {
		super(compareResult, name, cause);
	}
}
