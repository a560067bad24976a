package com.tf.filemanager.sync.absclass;

public class SyncResultException extends Exception {
	SyncErrorType reason;
	
	public SyncResultException(SyncErrorType reason) {
		this.reason = reason;
	}
	
	@Override
	public String getMessage() {
		return reason.toString();
	}
}
