package com.tf.filemanager.sync.result;

/**
 * Stores information for issue about filename that will exceeds maximum length limit when rename.
 */
public class ExceedFileNameLengthRenameIssue extends RenameIssue {
	/**
	 * Records the status only; toFileName is not checked against any length here.
	 */
	public ExceedFileNameLengthRenameIssue(CompareResult thisCompareResult, String toFileName) {
		super(thisCompareResult, toFileName, RenameStatus.EXCEED_FILENAME_LENGTH);
	}
}
