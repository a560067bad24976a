/*
 * Checked exception whose message is the toString() text of the SmbErrorType it carries.
 */
package com.tf.filemanager.sync.impl.smb.exception;

public class SmbException extends  Exception {
	SmbErrorType error;
	public SmbException(SmbErrorType error) { this.error = error; }
	
	@Override
	public String getMessage() {
		return error.toString();
	}

}
