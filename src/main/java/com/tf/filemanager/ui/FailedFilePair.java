/*
 * FilePair that also carries an exception, which callers read through getError.
 */
package com.tf.filemanager.ui;

import com.tf.io.XFile;

public class FailedFilePair extends FilePair {
    private Exception error;
    
	public FailedFilePair(AddFilesThread owner, XFile source, XFile target, boolean flagged, Exception error) {
		super(owner, source, target, flagged);
		
		this.error = error;
	}
	
	public Exception getError() {
		return error;
	}
}
