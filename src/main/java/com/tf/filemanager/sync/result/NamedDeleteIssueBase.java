package com.tf.filemanager.sync.result;

/**
 * Base class for deleted items with names.
 */
public abstract class NamedDeleteIssueBase extends DeleteIssueBase {
	/**
	 * Create instance of {@link NamedDeleteIssueBase}.
	 * @param fileName
	 * @param compareResult
	 * @param status
	 */
	public NamedDeleteIssueBase(String fileName, CompareResult compareResult, IssueStatus status) {
		// fileName is assigned after DeleteIssueBase logs, so it is missing from those lines. The
		// name comes before the compare result.
		super(compareResult, status);
		this.fileName = fileName;
	}
	
	/**
	 * Name of the deleted item.
	 */
	protected String fileName;
	/**
	 * Get the name of the deleted item.
	 * @return the name of the deleted item.
	 */
	public String getFileName() {
		return this.fileName;
	}
}
