/*
 * Shows FileItem rows in three columns: the name, a localized status built from the item's sync
 * action, and the last change as text elapsed since the inherited currentTime. Sorting on the
 * last-change column uses the raw millisecond value, so rows sort by time, not by text. Only the
 * name column is editable, which is what enables rename.
 */
package com.tf.filemanager.ui.model;

import java.util.Vector;

import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FileManagerUtil;

/**
 * Base model of the file table: name, sync status and last change of the FileItems of the selected folder.
 */
public class CacheTableModel extends VectorTableModel {

    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_STATUS = 1;
    public static final int COLUMN_LASTEDITED = 2;

    public CacheTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Every row must be a FileItem for this cast to hold.
        FileItem item = (FileItem) getRow(rowIndex);
        switch (columnIndex) {
        case COLUMN_NAME:
            return item.getName();
        case COLUMN_STATUS:
            return getStatus(item);
        case COLUMN_LASTEDITED:
            long time = getTime(item);
            // A time of 0, which is also what a missing or unparsable value gives, shows as empty
            // text.
            return time == 0 ? "" : FileManagerUtil.formatElapsedTime(currentTime, time);
        }
        // Any other column index yields null.
        return null;
    }

    public Object getSortValue(int rowIndex, int columnIndex) {
        if (columnIndex == COLUMN_LASTEDITED) {
            // A Long makes EntryTableModel use compareTo, so 9000 sorts before 10000; compared as
            // text, "10000" would come first.
            return Long.valueOf(getTime((FileItem) getRow(rowIndex)));
        }
        return getValueAt(rowIndex, columnIndex);
    }

    /** The name is edited in place (rename). */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == COLUMN_NAME;
    }

    private long getTime(FileItem item) {
        try {
            // A null or non-numeric text throws NumberFormatException, which turns into 0.
            return Long.parseLong(item.getLastModified());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What the next sync does with the file; empty when it is in sync. */
    private String getStatus(FileItem item) {
        CompareResult result = item.getCompareResult();
        SyncAction action = result == null ? null : result.getActionType();
        // Items with no compare result, no action, SUCCESS or NA all show an empty status.
        if (action == null || action == SyncAction.SUCCESS || action == SyncAction.NA) {
            return "";
        }
        // The key is built from the enum name, so an action named X is looked up as
        // "SID_STATUS_X".
        return FileManagerStrings.getString("SID_STATUS_" + action.name());
    }
}
