package com.tf.filemanager.sync.result;

/**
 * Base class of move issues about name conflicts, storing sizes and modified times.
 */
public abstract class TimestampedMoveIssue extends MoveIssue {
	/**
	 * Create an instance of {@link TimestampedMoveIssue}.
	 * @param compareResult
	 * @param targetCompareResult
	 * @param name
	 * @param localSize
	 * @param localTime
	 * @param serverSize
	 * @param serverTime
	 */
	public TimestampedMoveIssue(CompareResult compareResult, CompareResult targetCompareResult, String name, long localSize, long localTime, long serverSize, long serverTime) {
		// Status is always ALREADY_EXISTS_FILENAME. MoveIssue logs before the sizes and times
		// below are assigned, so they are absent from the log.
		super(compareResult, targetCompareResult, MoveResultCode.ALREADY_EXISTS_FILENAME);
		// Sizes and times are stored as passed, with no range check; zero or negative values pass
		// through unchanged.
		this.localSize = localSize;
		this.localTime = localTime;
		this.serverSize = serverSize;
		this.serverTime = serverTime;
	}
	
	/**
	 * File size or local folder size of moving from destination.
	 */
	private long localSize;
	/**
	 * Get file size or local folder size of moving from destination.
	 * @return file size or local folder size of moving from destination.
	 */
	public long getLocalSize() {
		return this.localSize;
	}

	/**
	 * Local last modified time of moving date from destination.
	 */
	private long localTime;
	/**
	 * Get local last modified time of moving date from destination.
	 * @return local last modified time of moving date from destination.
	 */
	public long getLocalTime() {
		return this.localTime;
	}

	/**
	 * File size or server folder size of moving from destination.
	 */
	private long serverSize;
	/**
	 * Get file size or server folder size of moving from destination.
	 * @return file size or server folder size of moving from destination.
	 */
	public long getServerSize() {
		return this.serverSize;
	}

	/**
	 * Server last modified time of moving date from destination.
	 */
	private long serverTime;
	/**
	 * Get server last modified time of moving date from destination.
	 * @return server last modified time of moving date from destination.
	 */
	public long getServerTime() {
		return this.serverTime;
	}
}
