package com.tf.filemanager.sync.result;

/**
 * Base class for renaming issues with server path.
 */
public class PathRenameIssue extends RenameIssue {
	/**
	 * Create instance of {@link PathRenameIssue}.
	 * @param thisCompareResult
	 * @param toFileName
	 * @param path
	 * @param status
	 */
	public PathRenameIssue(CompareResult thisCompareResult, String toFileName, String path, RenameStatus status) {
		// path is assigned after RenameIssue has logged, so it does not appear there. Subclasses
		// pass a fixed status.
		super(thisCompareResult, toFileName, status);
		
		this.path = path;
	}
	
	/**
	 * Path information of the folder or file related to occurring issues.
	 */
	protected String path;
	/**
	 * Get server path of the folder or file related to occurring issues.
	 * @return server path of the folder or file related to occurring issues.
	 */
	public String getPath() {
		return this.path;
	}
}
