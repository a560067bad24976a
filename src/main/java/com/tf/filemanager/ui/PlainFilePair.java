/*
 * FilePair with no extra state; the counterpart of FailedFilePair without an error.
 */
package com.tf.filemanager.ui;

import com.tf.io.XFile;

public class PlainFilePair extends FilePair {
	public PlainFilePair(AddFilesThread owner, XFile source, XFile target, boolean flagged) {
		super(owner, source, target, flagged);
	}
}
