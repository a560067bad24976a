package com.tf.filemanager.sync.result;

/**
 * Base class for moving issues with path information of server.
 */
public class ServerPathMoveIssueBase extends MoveIssue {
	/**
	 * Create an instance of {@link ServerPathMoveIssueBase}.
	 * @param compareResult
	 * @param targetCompareResult
	 * @param serverPath
	 * @param moveStatus
	 */
	public ServerPathMoveIssueBase(CompareResult compareResult, CompareResult targetCompareResult, String serverPath, MoveResultCode moveStatus) {
		super(compareResult, targetCompareResult, moveStatus);
		// Assigned after MoveIssue has logged, so serverPath is absent from those log lines. It is
		// not checked for null.
		this.serverPath = serverPath;
	}
	
	/**
	 * Stores server file or folder path.
	 */
	protected String serverPath;
	/**
	 * Get server file or folder path.
	 * @return server file or folder path.
	 */
	public String getServerPath() {
		return this.serverPath;
	}
}
