/*
 * Wraps a base TableModel and shows its rows in a sorted order without reordering the base model.
 * viewToModel is built lazily by sorting row indices with RowComparator, and modelToView is
 * derived from it. Both are dropped on any base-model event, a model swap or a sort change, and
 * rebuilt on next use. Every TableModel call turns the view row into a model row before it
 * delegates. A header mouse listener switches the clicked column between ascending and descending,
 * and setSortingStatus reselects the previously selected rows at their new places.
 */
package com.tf.filemanager.ui.model;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The model installed on the file and issue tables: shows the rows of a base model (CacheTableModel,
 * SyncIssueTableModel) sorted by one column; a click on the column header sorts by that column.
 * While it sorts, the table's client property "TABLE_SORTING" is "true".
 */
public class EntryTableModel extends AbstractTableModel implements FileTableModel {

    /**
     * The status values also serve as the sign that RowComparator multiplies by.
     */
    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    private TableModel tableModel;
    private JTableHeader tableHeader;
    /**
     * Kept in step with sortStatus: -1 exactly when sortStatus is NOT_SORTED.
     */
    private int sortColumn = -1;
    private int sortStatus = NOT_SORTED;
    /**
     * viewToModel[v] is the model row shown at view row v; null until it is next needed.
     */
    private Integer[] viewToModel;
    /**
     * Inverse of viewToModel, built from it on demand.
     */
    private int[] modelToView;

    private final TableModelListener modelListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            // Any change in the base model makes the cached order invalid.
            clearSortingState();
            // A header-row event means a structure change; when unsorted, the row range is passed
            // on as is because view rows equal model rows; when sorted, changed rows may have
            // moved, so a full data change is fired.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                fireTableStructureChanged();
            } else if (!isSorting()) {
                fireTableChanged(new TableModelEvent(EntryTableModel.this, e.getFirstRow(), e.getLastRow(),
                        e.getColumn(), e.getType()));
            } else {
                fireTableDataChanged();
            }
        }
    };

    private final MouseAdapter headerListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            TableColumnModel columnModel = tableHeader.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            // A click beyond the last column gives -1 and is ignored.
            if (viewColumn < 0) {
                return;
            }
            int column = columnModel.getColumn(viewColumn).getModelIndex();
            // Ascending becomes descending; anything else, including an unsorted column or a
            // different column, becomes ascending, so clicks never return to the unsorted state.
            setSortingStatus(column, getSortingStatus(column) == ASCENDING ? DESCENDING : ASCENDING);
        }
    };

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel model) {
        // The listener moves from the old base model to the new one, so events from the old model
        // no longer reach this model.
        if (tableModel != null) {
            tableModel.removeTableModelListener(modelListener);
        }
        tableModel = model;
        if (tableModel != null) {
            tableModel.addTableModelListener(modelListener);
        }
        clearSortingState();
        fireTableStructureChanged();
    }

    /** Sorts on clicks on the given header (the header of the table this model is installed on). */
    public void setTableHeader(JTableHeader header) {
        if (tableHeader != null) {
            tableHeader.removeMouseListener(headerListener);
        }
        tableHeader = header;
        if (tableHeader != null) {
            tableHeader.addMouseListener(headerListener);
        }
    }

    public boolean isSorting() {
        return sortStatus != NOT_SORTED;
    }

    /** DESCENDING, NOT_SORTED or ASCENDING. */
    public int getSortingStatus(int column) {
        return column == sortColumn ? sortStatus : NOT_SORTED;
    }

    public void setSortingStatus(int column, int status) {
        JTable table = tableHeader == null ? null : tableHeader.getTable();
        // Selected rows are turned into model rows before the sort state changes, because
        // getModelIndex still uses the old order here.
        int[] selected = table == null ? new int[0] : table.getSelectedRows();
        for (int i = 0; i < selected.length; i++) {
            selected[i] = getModelIndex(selected[i]);
        }

        sortColumn = status == NOT_SORTED ? -1 : column;
        sortStatus = sortColumn == -1 ? NOT_SORTED : status;
        // Drops the old order so the next access sorts by the new column.
        clearSortingState();

        if (table == null) {
            fireTableDataChanged();
            return;
        }
        // Listeners of the table can check this property during the data change and the
        // reselection; finally resets it even if one of them throws.
        table.putClientProperty("TABLE_SORTING", "true");
        try {
            fireTableDataChanged();
            for (int i = 0; i < selected.length; i++) {
                // Selected rows that no longer exist in the base model are skipped.
                if (selected[i] < getRowCount()) {
                    // For example, model row 2 that now sorts first is reselected at view row 0.
                    int viewRow = convertRowIndexToView(selected[i]);
                    table.addRowSelectionInterval(viewRow, viewRow);
                }
            }
        } finally {
            table.putClientProperty("TABLE_SORTING", "false");
        }
        tableHeader.repaint();
    }

    public void clearSorting() {
        setSortingStatus(-1, NOT_SORTED);
    }

    /** Model row shown at the view row. */
    public int getModelIndex(int viewRow) {
        // Unsorted means view row and model row are the same.
        if (!isSorting()) {
            return viewRow;
        }
        return getViewToModel()[viewRow].intValue();
    }

    /** View row that shows the model row. */
    public int convertRowIndexToView(int modelRow) {
        if (!isSorting()) {
            return modelRow;
        }
        // Builds the inverse: viewToModel [2, 0, 1] gives modelToView [1, 2, 0].
        if (modelToView == null) {
            Integer[] v = getViewToModel();
            modelToView = new int[v.length];
            for (int i = 0; i < v.length; i++) {
                modelToView[v[i].intValue()] = i;
            }
        }
        return modelToView[modelRow];
    }

    private void clearSortingState() {
        viewToModel = null;
        modelToView = null;
    }

    private Integer[] getViewToModel() {
        if (viewToModel == null) {
            // The length follows the base model's current row count.
            int n = tableModel.getRowCount();
            viewToModel = new Integer[n];
            for (int i = 0; i < n; i++) {
                viewToModel[i] = Integer.valueOf(i);
            }
            // Arrays.sort on objects is stable, and the comparator breaks ties by row index as
            // well.
            Arrays.sort(viewToModel, new RowComparator());
        }
        return viewToModel;
    }

    private Object getSortValue(int row) {
        // A VectorTableModel can supply a separate sort value, such as CacheTableModel's Long
        // time, in place of the displayed text.
        if (tableModel instanceof VectorTableModel) {
            return ((VectorTableModel) tableModel).getSortValue(row, sortColumn);
        }
        return tableModel.getValueAt(row, sortColumn);
    }

    private class RowComparator implements Comparator {
        private final Collator collator = Collator.getInstance();

        public int compare(Object a, Object b) {
            int row1 = ((Integer) a).intValue();
            int row2 = ((Integer) b).intValue();
            Object o1 = getSortValue(row1);
            Object o2 = getSortValue(row2);
            int result;
            // A null value sorts before any non-null value, and two nulls are equal; strings go
            // through a locale-aware Collator; Comparables of the same class use compareTo;
            // anything else compares by toString with the Collator.
            if (o1 == null || o2 == null) {
                result = o1 == o2 ? 0 : (o1 == null ? -1 : 1);
            } else if (o1 instanceof String && o2 instanceof String) {
                result = collator.compare(o1, o2);
            } else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
                result = ((Comparable) o1).compareTo(o2);
            } else {
                result = collator.compare(o1.toString(), o2.toString());
            }
            // Multiplying by DESCENDING (-1) reverses the order, which also moves nulls to the
            // end.
            result *= sortStatus;
            // Equal rows keep their base-model order in both directions; both indices are
            // non-negative, so the subtraction cannot overflow.
            return result != 0 ? result : row1 - row2;
        }
    }

    // FileTableModel

    public Object getItem(int row) {
        // Returns null for out-of-range rows, as FileTableModel promises.
        if (row < 0 || row >= getRowCount()) {
            return null;
        }
        // Requires the base model to be a VectorTableModel.
        return ((VectorTableModel) tableModel).getRow(getModelIndex(row));
    }

    /**
     * Removes the base row behind the view row; the base model's event then clears the cached
     * order.
     */
    public void removeRow(int row) {
        ((DefaultTableModel) tableModel).removeRow(getModelIndex(row));
    }

    /**
     * Empties the base model by giving it a new empty Vector.
     */
    public void reset() {
        ((VectorTableModel) tableModel).setData(new Vector());
    }

    // TableModel

    public int getRowCount() {
        // With no base model there are no rows and no columns.
        return tableModel == null ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel == null ? 0 : tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        // Editability is decided by the base model at the mapped row, so CacheTableModel's
        // name-column rule applies.
        return tableModel.isCellEditable(getModelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(getModelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        tableModel.setValueAt(value, getModelIndex(row), column);
    }
}
