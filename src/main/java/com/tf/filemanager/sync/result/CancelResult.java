package com.tf.filemanager.sync.result;

/**
 * Compare result holder for errors.
 */
public class CancelResult extends ErrorHolderBase {
	/**
	 * Create instance of {@link CancelResult}.
	 * @param compareResult
	 */
	public CancelResult(CompareResult compareResult) {
		// Only holds the compare result; it adds no exception or state.
		super(compareResult);
	}
}
