/*
 * Issue panel shown when a sync was cancelled. Its title and its error-icon message both come from
 * localized strings, and the body is a single IconMessagePanel.
 */
package com.tf.filemanager.ui;

import javax.swing.Icon;
import javax.swing.JPanel;

import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.ui.abs.FileManagerPanel;

class CancelIssuePanel extends IssuePanel {
	
	CancelIssuePanel(FileManagerPanel view, CompareResultHolder result) {
		super(view, result);

		// buildLayout calls getTitle and createBody, so it must run after super has stored view
		// and result.
		buildLayout();
	}

	@Override
	public JPanel createBody() {
		final String text = FileManagerStrings.getString("MSG_SYNC_CANCEL");
		final Icon icon = IconCache.loadIcon("com/tf/filemanager/images/icon_error.png",
				this.getClass().getClassLoader());
		
		return new IconMessagePanel(text, icon);
	}

	@Override
	public String getTitle() {
		return FileManagerStrings.getString("SID_ISSUE_CANCE");
	}

}
