package com.tf.filemanager.sync.absclass;

/**
 * Checked exception with a message only, thrown by the execute methods of the operations.
 */
public class SyncException extends Exception {

	private static final long serialVersionUID = -3887603664205585760L;

	/**
	 * Creates a new instance of SyncException
	 */
	public SyncException(String msg) {
		super(msg);
	}
}
