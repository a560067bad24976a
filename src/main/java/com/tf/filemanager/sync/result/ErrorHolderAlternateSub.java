package com.tf.filemanager.sync.result;

/**
 * Compare result holder for errors.
 */
public class ErrorHolderAlternateSub extends ErrorHolderAlternate {
	/**
	 * Create instance of {@link ErrorHolderAlternateSub}.
	 * @param compareResult
	 */
	public ErrorHolderAlternateSub(CompareResult compareResult) {
		super(compareResult);
	}
}
