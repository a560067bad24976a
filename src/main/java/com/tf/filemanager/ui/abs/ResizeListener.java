/*
 * On each resize it passes the sync info bar's current visibility to the owner's updateSyncBar.
 * The sync flag is false only when the bar's current card is "IssueView".
 */
package com.tf.filemanager.ui.abs;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class ResizeListener implements ComponentListener {

	final FileBrowserPanel owner;
	
	ResizeListener(FileBrowserPanel owner) {
		this.owner = owner;
	}
	
	public void componentResized(ComponentEvent e) {
		
		boolean visible = owner.getSyncInfoBar().isVisible();
		String viewName = owner.getSyncInfoBar().getCurrentCard();
		
		// With no current card the bar is left untouched.
		if(viewName != null)
		{
			boolean sync = true;
			
			if(viewName.equals("IssueView")) //$NON-NLS-1$
				sync = false;
			
			owner.updateSyncBar(visible, sync);
		}
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}
		
}
