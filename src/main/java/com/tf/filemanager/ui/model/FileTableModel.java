package com.tf.filemanager.ui.model;

import javax.swing.table.TableModel;

/**
 * Model of the file and issue tables as their users see it: rows by view index.
 */
public interface FileTableModel extends TableModel {

    /** Row object (FileItem or IssueInfo) shown at the view row, or null. */
    Object getItem(int row);

    /** Removes the row shown at the view row. */
    void removeRow(int row);

    /** Empties the table. */
    void reset();
}
