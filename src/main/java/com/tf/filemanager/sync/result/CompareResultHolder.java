package com.tf.filemanager.sync.result;

/**
 * Base class of issues holding {@link CompareResult}.
 * Maintains a {@link CompareResult} instance and exposes convenience
 * accessors for the local and server action types.
 */
public abstract class CompareResultHolder {
	/**
	 * Compare result of the local and server states for this item.
	 */
	private CompareResult compareResult;

	/**
	 * Create an instance of {@link CompareResultHolder}.
	 * @param compareResult compare result to hold
	 */
	public CompareResultHolder(CompareResult compareResult) {
		// Stored without a null check. getLocalAction and getServerAction dereference it and throw
		// NullPointerException if it is null.
		this.compareResult = compareResult;
	}
	
	/**
	 * Get instance of {@link CompareResult} for target of your instance.
	 * @return instance of {@link CompareResult} for target of your instance.
	 */
	public CompareResult getCompareResult() {
		return this.compareResult;
	}
	
	/**
	 * Get type of change for file or folder as client showed.
	 *@return the type of change for file or folder as client showed.
	 */
	public ChangeType getLocalAction() {
		// Reads the live value, so it reflects later setLocalChangeType or clearChanges calls on
		// the shared CompareResult.
		return this.compareResult.getLocalChangeType();
	}
	
	/**
	 * Get type of change for file or folder as server showed.
	 * @return the type of change for file or folder as server showed.
	 */
	public ChangeType getServerAction() {
		return this.compareResult.getServerChangeType();
	}

	
}
