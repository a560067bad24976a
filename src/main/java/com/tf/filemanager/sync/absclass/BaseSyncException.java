/*
 * Checked IOException subtype shared by the sync cancel and failure exceptions.
 */
package com.tf.filemanager.sync.absclass;

import java.io.IOException;

public class BaseSyncException extends IOException {
	
	private static final long serialVersionUID = 5657781774315440624L;
}
