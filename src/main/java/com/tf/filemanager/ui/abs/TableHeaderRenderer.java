/*
 * Renders each header cell of the file and issue tables with the header's own colours, font and
 * look-and-feel border. It asks an EntryTableModel for the column's sort status and adds the
 * look-and-feel's ascending or descending sort icon.
 */
package com.tf.filemanager.ui.abs;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import com.tf.filemanager.ui.model.EntryTableModel;

/**
 * Header cell of the file and issue tables: the column name in the header's colours, with the sort arrow of the
 * column the table is sorted by.
 */
class TableHeaderRenderer extends DefaultTableCellRenderer {

    TableHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.LEADING);
        setHorizontalTextPosition(SwingConstants.LEADING);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Without a table or header, the colours and font from the previous call stay as they are.
        JTableHeader header = table == null ? null : table.getTableHeader();
        if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        setText(value == null ? "" : value.toString());
        // The border comes from the look and feel on every call.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));

        Icon icon = null;
        if (table != null && table.getModel() instanceof EntryTableModel) {
            // The view column is converted to a model index, so the arrow follows a column the
            // user has moved; every column except the sort column reports NOT_SORTED.
            int status = ((EntryTableModel) table.getModel()).getSortingStatus(table.convertColumnIndexToModel(column));
            if (status == EntryTableModel.ASCENDING) {
                icon = UIManager.getIcon("Table.ascendingSortIcon");
            } else if (status == EntryTableModel.DESCENDING) {
                icon = UIManager.getIcon("Table.descendingSortIcon");
            }
        }
        // A null icon clears an arrow left over from an earlier cell, because this one component
        // renders every header cell.
        setIcon(icon);
        return this;
    }
}
