/*
 * Pairs one file's sync result code with an optional exception; both are fixed by the constructor
 * and have no setters.
 */
package com.tf.filemanager.sync.result;

/**
 * It stores result code and exception for a handling file.
 */
public class FileResultWrapper {
	private SyncResultCode fileResult;
	public SyncResultCode getFileResult() {
		return this.fileResult;
	}
	
	private Exception exception;
	public Exception getException() {
		return this.exception;
	}
	
	public FileResultWrapper(SyncResultCode fileResult) {
		// Leaves the exception null, so getException callers must handle null.
		this(fileResult, null);
	}
	
	public FileResultWrapper(SyncResultCode fileResult, Exception exception) {
		this.fileResult = fileResult;
		this.exception = exception;
	}
}
