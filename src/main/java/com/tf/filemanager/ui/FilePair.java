/*
 * Base for a source and target XFile pair with a boolean flag, tied to the AddFilesThread that
 * created it. The subclasses are a plain pair and a pair that holds an exception.
 */
package com.tf.filemanager.ui;

import com.tf.io.XFile;

public abstract class FilePair {
    protected XFile source;
    protected XFile target;
    protected boolean flagged;
    final AddFilesThread owner;
    
	public FilePair(AddFilesThread owner, XFile source, XFile target, boolean flagged) {
		this.owner = owner;
		this.source = source;
		this.target = target;
		this.flagged = flagged;
	}
	
	public XFile getSource() {
		return source;
	}

	public XFile getTarget() {
		return target;
	}
	
	public boolean isFlagged() {
		return flagged;
	}
}
