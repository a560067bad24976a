/*
 * Issue panel for a sync conflict between the online and the local copy of a file. createBody
 * fills an OverwriteIssuePanel with two actions taken from the view's action map. It adds a red
 * title plus a change-conflict or add-conflict message naming the file, and one detail line each
 * for the online and the local side, built by buildDetailLabel. The server user and time are
 * chosen by the server item's concrete type. The local time comes from the local item or, when
 * there is none, from the cached file's modification time.
 */
package com.tf.filemanager.ui;

import java.io.File;
import java.util.regex.Matcher;

import javax.swing.JPanel;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.FileSyncItem;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.impl.smb.datastruct.synclist.SmbSyncEntry;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.ui.abs.FileManagerPanel;

class ConflictPanel extends IssuePanel {
	/** true for a change conflict, false for an add conflict */
	boolean overwrite;

	ConflictPanel(FileManagerPanel view, CompareResultHolder result,
			boolean overwrite) {
		super(view, result);
		this.overwrite = overwrite;
		// Must come after the overwrite assignment because buildLayout calls createBody, which
		// reads that flag.
		buildLayout();
	}

	@Override
	public JPanel createBody() {
		final OverwriteIssuePanel body = new OverwriteIssuePanel();

		body.setPrimaryAction(getAction("overwriteonline"));
		body.setSecondaryAction(getAction("overwritelocal"));

		final CompareResult cresult = result.getCompareResult();

		SyncItem serverInfo = cresult.getServerFileInfo();

		String fileName = serverInfo.getName();
		String serverUserName = "";
		String serverTime = "";
		// The raw server time is used as it is for a FileSyncItem but is parsed to epoch
		// milliseconds for an SmbSyncEntry. For any other item type, the user and the time stay
		// empty strings.
		String value = serverInfo.getServerModifiedTime();
		if (serverInfo instanceof FileSyncItem) {
			serverUserName = ((FileSyncItem) serverInfo)
					.getServerLastModifier();
			serverTime = value;
		} else if (serverInfo instanceof SmbSyncEntry) {
			SmbSyncEntry e = (SmbSyncEntry) serverInfo;
			serverUserName = e.getRidInfo().getName();
			
			// Turns the SMB time string into milliseconds and back into a decimal string, the same
			// form the local branch produces, so buildDetailLabel formats both sides alike.
			serverTime = String.valueOf(SmbSyncUtil.parseTimeMillis(value));
		}
		
		SyncItem localInfo = cresult.getLocalFileInfo();
		// The local side is labelled with the manager's title, not with a user name.
		String localUserName = view.getManager().getTitle();
		String localTime = "";

		if (localInfo != null) {
			localTime = localInfo.getClientModifiedTime();
			if(localInfo instanceof SmbSyncEntry) {
				localTime = String.valueOf(SmbSyncUtil.parseTimeMillis(localInfo.getClientModifiedTime()));

			}
		} else {
			// no local info: use the modification time of the cached file
			final String path = cresult.getLocalCachePath();
			// File.lastModified returns 0 when the file does not exist or an I/O error occurs, so
			// that 0 is what gets formatted as the local time.
			localTime = Long.toString(new File(path).lastModified());
		}

		if (overwrite) {
			String message = "<html><font color=red>"
					+ FileManagerStrings.getString("MSG_CONFLICT_TITLE")
					+ " </font></html>";
			message += FileManagerStrings.getString("MSG_CHANGE_CONFLICT");
			// quoteReplacement escapes backslashes and dollar signs, so replaceAll inserts the
			// name literally. A name such as a$1.txt would otherwise be read as a group reference.
			final String replaced = Matcher.quoteReplacement(fileName);
			message = message.replaceAll("%FILENAME%", replaced);
			body.setMessage(message);
		} else {
			String message = "<html><font color=red>"
					+ FileManagerStrings.getString("MSG_CONFLICT_TITLE")
					+ " </font></html>";
			message += FileManagerStrings.getString("MSG_ADD_CONFLICT");
			final String replaced = Matcher.quoteReplacement(fileName);
			message = message.replaceAll("%FILENAME%", replaced);
			body.setMessage(message);
		}

		String onlineLabel = FileManagerStrings.getString("SID_ONLINE_LABEL");
		body.setOnlineInfo(buildDetailLabel(onlineLabel, serverUserName, serverTime));

		String localLabel = FileManagerStrings.getString("SID_LOCAL_LABEL");
		body.setLocalInfo(buildDetailLabel(localLabel, localUserName, localTime));

		return body;
	}

	@Override
	public String getTitle() {
		return FileManagerStrings.getString("SID_ISSUE_CONFLICT_CHANGE");
	}

}
