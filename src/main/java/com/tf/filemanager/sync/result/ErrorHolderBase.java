package com.tf.filemanager.sync.result;

/**
 * Base class for compare results containing errors.
 */
public abstract class ErrorHolderBase extends CompareResultHolder {
	/**
	 * Create instance of {@link ErrorHolderBase}.
	 * @param compareResult
	 */
	public ErrorHolderBase(CompareResult compareResult) {
		// The error field stays null unless a subclass assigns it.
		super(compareResult);
	}
	
	/**
	 * Exception information occurred.
	 */
	protected Exception error;
}
