package com.tf.filemanager.sync.result;

/**
 * Base class for issues which have statuses.
 */
public abstract class IssueBase {
	/**
	 * Create an instance of {@link IssueBase}.
	 * @param compareResult
	 * @param status
	 */
	public IssueBase(CompareResult compareResult, IssueStatus status) {
		// Neither argument is checked. Subclasses fix the status. DeleteIssueBase adds logging,
		// while SuccessDeleteIssue extends this class directly and does not log.
		this.compareResult = compareResult;
		this.status = status;
	}

	private CompareResult compareResult;
	/**
	 * Get comparing informations between local and server about this instances providing.
	 * @return comparing informations between local and server about this instances providing.
	 */
	public CompareResult getCompareResult() {
		return this.compareResult;
	}
	
	private IssueStatus status;
	/**
	 * Get status of this instance.
	 * @return status of this instance.
	 */
	public IssueStatus getStatus() {
		return this.status;
	}
}
