package com.tf.filemanager.ui.model;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Base model of the tables: its rows are the row objects of a tree node (not vectors), shared by reference,
 * so that adding to the node and firing a change shows the new rows.
 */
public abstract class VectorTableModel extends DefaultTableModel {

    /** Time of the last change of the table, the "now" of the elapsed times shown. */
    protected long currentTime = System.currentTimeMillis();

    public VectorTableModel(Vector data, Vector columnNames) {
        super();
        // Fields are assigned directly, not through setDataVector, which treats each row as a
        // Vector; the node's own vector is shared.
        dataVector = data;
        columnIdentifiers = columnNames;
    }

    /** Shows the given rows (kept by reference). */
    public void setData(Vector rows) {
        // Columns stay as given to the constructor; only the rows change.
        dataVector = rows;
        fireTableDataChanged();
    }

    /** Row object at the model row. */
    public Object getRow(int row) {
        return ((Vector) dataVector).get(row);
    }

    /** Value the column is sorted by. */
    public Object getSortValue(int row, int column) {
        return getValueAt(row, column);
    }

    public abstract Object getValueAt(int row, int column);

    /** Cells are not changed through the model (renames go through the sync engine). */
    public void setValueAt(Object value, int row, int column) {
    }

    public void fireTableChanged(TableModelEvent e) {
        // Every change, even a one-row update, resets the "now" used for elapsed times.
        currentTime = System.currentTimeMillis();
        super.fireTableChanged(e);
    }
}
