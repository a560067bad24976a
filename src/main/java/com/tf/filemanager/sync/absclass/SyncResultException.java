/*
 * Checked exception carrying a SyncErrorCode, whose toString becomes the message.
 */
package com.tf.filemanager.sync.absclass;

public class SyncResultException extends Exception {
	SyncErrorCode reason;
	
	public SyncResultException(SyncErrorCode reason) {
		this.reason = reason;
	}
	
	@Override
	public String getMessage() {
		return reason.toString();
	}
}
