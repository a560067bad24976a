/*
 * BaseSyncException subtype with no fields or constructors of its own.
 */
package com.tf.filemanager.sync.absclass;

public class SyncFailureException extends BaseSyncException {

	private static final long serialVersionUID = 3982565667072344544L;
}
