package com.tf.filemanager.sync.result;

/**
 * Base class for issues of renaming folder or file to a new name.
 */
public abstract class RenameIssueBase {
	/**
	 * Create instance of {@link RenameIssueBase}.
	 * @param compareResult
	 * @param toFileName
	 * @param status
	 */
	public RenameIssueBase(CompareResult compareResult, String toFileName, RenameStatus status) {
		// No argument is checked. Each subclass fixes the status, so status together with class
		// type identifies the outcome.
		this.compareResult = compareResult;
		this.toFileName = toFileName;
		this.status = status;
	}
	
	/**
	 * Name used as renamed to.
	 */
	private String toFileName;

	/**
	 * Status of the rename.
	 */
	private RenameStatus status;
	/**
	 * Get status of the rename.
	 * @return status of the rename.
	 */
	public RenameStatus getStatus() {
		// Notice and issue classes can share a status, for example COULD_NOT_FIND_FROMFILE, so
		// check the class type when that matters.
		return this.status;
	}
	
	/**
	 * Get the name used as renamed to.
	 * @return the name used as renamed to.
	 */
	public String getToFileName() {
		return this.toFileName;
	}

	/**
	 * Stores the comparison information between local and server for folder or file to rename.
	 */
	private CompareResult compareResult;
	/**
	 * Get the comparison information between local and server for folder or file to rename.
	 * @return the comparison information between local and server for folder or file to rename.
	 */
	public CompareResult getCompareResult() {
		return this.compareResult;
	}
}
