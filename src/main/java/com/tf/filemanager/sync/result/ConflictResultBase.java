package com.tf.filemanager.sync.result;

/**
 * Compare result holder for errors.
 */
public class ConflictResultBase extends ErrorHolderBase {
	/**
	 * Create instance of {@link ConflictResultBase}.
	 * @param compareResult
	 */
	public ConflictResultBase(CompareResult compareResult) {
		// Adds nothing to ErrorHolderBase; ConflictResult builds on this type.
		super(compareResult);
	}
}
