package com.tf.filemanager.sync.result;

/**
 * Plain issue holder with no additional data.
 */
public class PlainCompareHolder extends CompareResultHolder {
	/**
	 * Create an instance of {@link PlainCompareHolder}.
	 * @param compareResult compare result to hold
	 */
	public PlainCompareHolder(CompareResult compareResult) {
		// Concrete holder with no fields beyond those of CompareResultHolder.
		super(compareResult);
	}
}
