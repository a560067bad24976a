package com.tf.filemanager.sync.result;

/**
 * Base class for issues stores names.
 */
public abstract class ItemIssueBase {
	/**
	 * Create an instance of {@link ItemIssueBase}.
	 * @param compareResult
	 * @param name
	 * @param cause
	 */
	public ItemIssueBase(CompareResult compareResult, String name, CreateFolderCode cause) {
		// No argument is checked. Each subclass fixes the cause to one CreateFolderCode, so the
		// cause identifies the kind of issue.
		this.name = name;
		this.compareResult = compareResult;
		this.cause = cause;
	}
	
	/**
	 * Stores the name target of this issues.
	 */
	private String name;
	/**
	 * Get the name target of this issues.
	 * @return the name target of this issues.
	 */
	public String getName() {
		return this.name;
	}


	/**
	 * Stores the reason for this issue
	 */
	private CreateFolderCode cause;
	/**
	 * Get the reason for this issue
	 * @return the reason for this issue
	 */
	public CreateFolderCode getCause() {
		// The same CreateFolderCode type covers create failures, name conflicts, cancel, error and
		// success.
		return this.cause;
	}	
	
	/**
	 * Instance of {@link CompareResult} for folder or file which issue is target.
	 */
	private CompareResult compareResult;
	/**
	 * Get the instance of {@link CompareResult} for folder or file which issue is target.
	 * @return the instance of {@link CompareResult} for folder or file which issue is target.
	 */
	public CompareResult getCompareResult() {
		return this.compareResult;
	}
}
