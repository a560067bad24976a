/*
 * BaseSyncException subtype declared by SyncEngine's getRoot, getNodeByPath and getAllNodes.
 */
package com.tf.filemanager.sync.absclass;

public class SyncCancelException extends BaseSyncException {
	private static final long serialVersionUID = -7962805115751881026L;
}
