/*
 * Process-wide static slot for the Stoppable that SyncHandler stops after a stopped background
 * sync.
 */
package com.tf.filemanager.ui;

public class FileManagerHolder {
	private static Stoppable handler;

	public static Stoppable getHandler() {
		return handler;
	}

	public static void setHandler(Stoppable handler) {
		FileManagerHolder.handler = handler;
	}
}
