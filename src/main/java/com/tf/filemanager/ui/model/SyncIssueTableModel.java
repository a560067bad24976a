/*
 * Supplies a read-only Swing table model for synchronization issues, where each row is an
 * IssueInfo wrapping a CompareResultHolder. getValueAt turns each row into display values for the
 * name, path, issue and last-edited columns. getSortValue reuses that text for the first three
 * columns but returns the raw timestamp as a Long for last-edited, so that column sorts by number.
 * Timestamps come from getFileStamp, which picks one of two strategies by ModeConfig mode, and
 * each strategy branches on whether the local item, the server item, both or neither exist.
 * getIssueMessage maps the holder's result type to a localized string, and it is static so other
 * code can call it without a model.
 */
package com.tf.filemanager.ui.model;

import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.impl.smb.SmbSyncUtil;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ConflictResult;
import com.tf.filemanager.sync.result.CancelResult;
import com.tf.filemanager.sync.result.ExceptionIssue;
import com.tf.filemanager.sync.result.ExceptionWrapperIssue;
import com.tf.filemanager.sync.result.SocketExceptionResult;
import com.tf.filemanager.sync.result.FileNameInvalidResult;
import com.tf.filemanager.sync.result.ExceedFileNameLengthResult;
import com.tf.filemanager.sync.result.FileTooLargeResult;
import com.tf.filemanager.sync.result.FileExtBakInvalidResult;
import com.tf.filemanager.sync.result.FileExtInvalidResult;
import com.tf.filemanager.sync.result.FileNameConflictResult;
import com.tf.filemanager.sync.result.LocalFileLockedResult;
import com.tf.filemanager.sync.result.ServerFileLockedResult;
import com.tf.filemanager.sync.util.SyncFileUtil;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FileManagerUtil;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.io.File;
import java.util.Vector;

/**
 * issue table model 
 */
public class SyncIssueTableModel extends VectorTableModel {

	/**
	 * getValueAt and getSortValue switch on these indices, so the order of columnNames given to
	 * the constructor decides which header sits above which value.
	 */
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_PATH = 1;
	public static final int COLUMN_ISSUE = 2;
	public static final int COLUMN_LASTEDITED = 3;

	public SyncIssueTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Every row must be an IssueInfo, because a row of any other type fails this cast with a
		// ClassCastException.
		IssueInfo info = (IssueInfo) getRow(rowIndex);
		CompareResultHolder holder = info.getHolder();
		SyncItem localFileInfo = holder.getCompareResult().getLocalFileInfo();
		SyncItem serverFileInfo = holder.getCompareResult().getServerFileInfo();

		Object value = null;
		switch (columnIndex) {
		case COLUMN_NAME:
			// When neither item exists, the name is the last segment of the local cache path, so
			// "/cache/docs/a.txt" gives "a.txt". When both items exist, the local name is used.
			if (localFileInfo == null && serverFileInfo == null) {
				value = null;
				if (holder != null)
					value = new File(holder.getCompareResult().getLocalCachePath())
							.getName();
			} else if (localFileInfo == null && serverFileInfo != null) {
				value = serverFileInfo.getName();
			} else if (localFileInfo != null && serverFileInfo == null) {
				value = localFileInfo.getName();
			} else {
				value = localFileInfo.getName();
			}

			break;
		case COLUMN_PATH:
			// A null cache path is shown as an empty string so that the cell never holds null.
			value = holder.getCompareResult().getLocalCachePath();
			if (value == null)
				value = "";

			break;
		case COLUMN_ISSUE:
			value = getIssueMessage(holder);
			break;
		case COLUMN_LASTEDITED:
			// In mode 0, a row flagged as time-hidden shows a blank cell instead of a formatted
			// time.
			if (ModeConfig.getMode() == 0 && info.isTimeHidden()) {
				value = "";
				break;
			}

			long fileStamp = getFileStamp(localFileInfo, serverFileInfo, holder);
			// The stamp is formatted relative to currentTime, a field inherited from
			// VectorTableModel.
			value = FileManagerUtil.formatElapsedTime(currentTime, fileStamp);
			break;
		}
		return value;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// No cell is ever editable, so the table only displays issues.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.filemanager.ui.model.VectorTableModel#getSortValue(int, int)
	 */
	@Override
	public Object getSortValue(int rowIndex, int columnIndex) {

		IssueInfo info = (IssueInfo) getRow(rowIndex);
		CompareResultHolder holder = info.getHolder();
		SyncItem localFileInfo = holder.getCompareResult().getLocalFileInfo();
		SyncItem serverFileInfo = holder.getCompareResult().getServerFileInfo();

		Object value = null;
		switch (columnIndex) {
		case COLUMN_NAME:
		case COLUMN_PATH:
		case COLUMN_ISSUE:
			// The text columns sort by exactly the text the table displays.
			value = getValueAt(rowIndex, columnIndex);
			break;

		case COLUMN_LASTEDITED:
			// This mirrors the hidden-time rule in getValueAt, so hidden rows get "" here too.
			if (ModeConfig.getMode() == 0 && info.isTimeHidden()) {
				value = "";
				break;
			}

			long fileStamp = getFileStamp(localFileInfo, serverFileInfo, holder);
			// The value is boxed as a Long so the sorter compares milliseconds rather than
			// formatted text.
			value = new Long(fileStamp);
			break;
		}
		return value;

	}

	private long getFileStamp(SyncItem localFileInfo, SyncItem serverFileInfo,
			CompareResultHolder holder) {
		long value = 0L;

		// Mode 0 reads the server time as plain milliseconds, and mode 1 parses it through
		// SmbSyncUtil. Any other mode throws, so ModeConfig must return 0 or 1.
		final int mode = ModeConfig.getMode();
		switch (mode) {
		case 0:
			value = getNosModifiedTime(localFileInfo, serverFileInfo, holder);
			break;
		case 1:
			value = getModifiedTime(localFileInfo, serverFileInfo, holder);
			break;
		default:
			throw new IllegalArgumentException("Unknown mode : " + mode);
		}
		return value;
	}

	private long getModifiedTime(SyncItem localFileInfo, SyncItem serverFileInfo,
			CompareResultHolder holder) {
		long value = 0L;

		// When only the server item exists, the result starts as the parsed server time. If the
		// cache file exists, the result becomes the earlier of the two times. For example, server
		// 5000 and cache 3000 give 3000, and server 2000 and cache 3000 give 2000.
		if (localFileInfo == null && serverFileInfo != null) {
			long localFileTime = 0;
			long serverFileTime = 0;
			String cachefilePath = holder.getCompareResult().getLocalCachePath();

			serverFileTime = SmbSyncUtil.parseTimeMillis(serverFileInfo.getServerModifiedTime());
			value = serverFileTime;
			if (cachefilePath != null && !cachefilePath.equals("")) {
				File cachefile = new File(cachefilePath);
				if (cachefile.exists()) {
					long ctime = cachefile.lastModified();
					value = ctime;
					try {
						long fileTime = serverFileTime;
						if (fileTime < ctime)
							value = fileTime;

					} catch (Throwable e) {
						// ignore
					}

				}
			}
		} else if (localFileInfo != null && serverFileInfo == null) {
			value = SmbSyncUtil.getLastModifiedTime(holder.getCompareResult());
		} else if (localFileInfo == null && serverFileInfo == null) {
			// When neither item exists, File.lastModified returns 0 for a file that is missing, so
			// the time falls back to 0.
			File local = new File(holder.getCompareResult().getLocalCachePath());
			value = local.lastModified();
		} else {
			value = SmbSyncUtil.getLastModifiedTime(holder.getCompareResult());
		}

		return value;
	}

	private long getNosModifiedTime(SyncItem localFileInfo, SyncItem serverFileInfo,
			CompareResultHolder holder) {
		long value = 0L;
		// The server time string is read as a long in milliseconds. A NumberFormatException raised
		// outside the try block reaches the caller.
		if (localFileInfo == null && serverFileInfo != null) {
			long localFileTime = 0;
			long serverFileTime = 0;
			String cachefilePath = holder.getCompareResult().getLocalCachePath();
			// If there is no cache path, or the cache file is missing, the server time is used as
			// it is. Otherwise the result is the earlier of the cache and server times. For
			// example, cache 8000 and server 6000 give 6000.
			if (cachefilePath != null && !cachefilePath.equals("")) {
				File cachefile = new File(cachefilePath);
				if (cachefile.exists()) {
					localFileTime = cachefile.lastModified();
				} else {
					return Long.parseLong(serverFileInfo.getServerModifiedTime());
				}

				value = localFileTime;
				try {
					serverFileTime = Long.parseLong(serverFileInfo.getServerModifiedTime());
					if (serverFileTime < localFileTime)
						value = serverFileTime;

				} catch (Throwable e) {
					// ignore
				}
			} else {
				value = Long.parseLong(serverFileInfo.getServerModifiedTime());
			}
		} else if (localFileInfo != null && serverFileInfo == null) {
			// When a local item exists, the time comes from SyncFileUtil whether or not a server
			// item also exists.
			value = SyncFileUtil.getLastModified(holder.getCompareResult());
		} else if (localFileInfo == null && serverFileInfo == null) {
			File local = new File(holder.getCompareResult().getLocalCachePath());
			value = local.lastModified();
		} else {
			value = SyncFileUtil.getLastModified(holder.getCompareResult());
		}
		return value;
	}

	public static String getIssueMessage(CompareResultHolder holder) {

		String message = "";

		// The checks run from top to bottom, so the first matching type decides the message. An
		// ExceptionIssue is then narrowed by its subtypes, and any type not matched gets
		// SID_ISSUE_UNKNOWN.
		if (holder instanceof CancelResult) {
			message = FileManagerStrings.getString("SID_ISSUE_CANCE");
		} else if (holder instanceof ExceptionIssue) {
			if (holder instanceof FileNameConflictResult) {
				message = FileManagerStrings.getString("SID_ISSUE_CONFLICT_FILENAME");
			} else if (holder instanceof FileNameInvalidResult) {
				message = FileManagerStrings.getString("SID_ISSUE_INVALID_FILENAME");
			} else if (holder instanceof SocketExceptionResult) {
				message = FileManagerStrings.getString("SID_ISSUE_NETWORK");
			} else if (holder instanceof FileExtInvalidResult) {
				// Both extension results share one string, just as the invalid-name and
				// name-length results both map to SID_ISSUE_INVALID_FILENAME.
				message = FileManagerStrings.getString("SID_ISSUE_INVALID_FILEFORAMT");
			} else if (holder instanceof FileExtBakInvalidResult) {
				message = FileManagerStrings.getString("SID_ISSUE_INVALID_FILEFORAMT");
			} else if (holder instanceof FileTooLargeResult) {
				message = FileManagerStrings.getString("SID_ISSUE_FILE_TOO_LARGE");
			} else if (holder instanceof ExceptionWrapperIssue) {
				message = FileManagerStrings.getString("SID_ISSUE_UNKNOWN");
			} else if (holder instanceof ExceedFileNameLengthResult) {
				message = FileManagerStrings.getString("SID_ISSUE_INVALID_FILENAME");
			} else {
				message = FileManagerStrings.getString("SID_ISSUE_UNKNOWN");
			}
		} else if (holder instanceof LocalFileLockedResult) {
			message = FileManagerStrings.getString("SID_ISSUE_LOCALLOCK");
		} else if (holder instanceof ServerFileLockedResult) {
			message = FileManagerStrings.getString("SID_ISSUE_SERVERLOCK");
		} else if (holder instanceof ConflictResult) {
			message = FileManagerStrings.getString("SID_ISSUE_CONFLICT_CHANGE");
		} else {
			message = FileManagerStrings.getString("SID_ISSUE_UNKNOWN");
		}

		return message;
	}

}
