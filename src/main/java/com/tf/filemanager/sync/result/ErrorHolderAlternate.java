package com.tf.filemanager.sync.result;

/**
 * Compare result holder for errors.
 */
public class ErrorHolderAlternate extends ErrorHolderBase {
	/**
	 * Create instance of {@link ErrorHolderAlternate}.
	 * @param compareResult
	 */
	public ErrorHolderAlternate(CompareResult compareResult) {
		super(compareResult);
	}
}
