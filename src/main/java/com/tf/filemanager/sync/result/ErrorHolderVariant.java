package com.tf.filemanager.sync.result;

/**
 * Compare result holder for errors.
 */
public class ErrorHolderVariant extends ErrorHolderBase {
	/**
	 * Create instance of {@link ErrorHolderVariant}.
	 * @param compareResult
	 */
	public ErrorHolderVariant(CompareResult compareResult) {
		super(compareResult);
	}
}
