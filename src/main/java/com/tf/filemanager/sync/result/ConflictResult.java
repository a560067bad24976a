package com.tf.filemanager.sync.result;

/**
 * Compare result holder for errors.
 */
public class ConflictResult extends ConflictResultBase {
	/**
	 * Create instance of {@link ConflictResult}.
	 * @param compareResult
	 */
	public ConflictResult(CompareResult compareResult) {
		// Adds nothing to ConflictResultBase; only the type marks the conflict.
		super(compareResult);
	}
}
