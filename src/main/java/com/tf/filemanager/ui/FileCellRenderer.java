/*
 * Paints each file table cell by first resetting the shared renderer component, then setting the
 * text. In the first column it also sets an icon: the close icon for directories, an
 * extension-based icon for files. Selected cells take the table's selection colors, with bold text
 * in the first column.
 */
package com.tf.filemanager.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;

import com.tf.filemanager.ui.model.EntryTableModel;
import com.tf.filemanager.ui.model.IssueInfo;

public class FileCellRenderer extends FileNameCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        // The same component paints every cell, so colors, font, icon and border are reset on each
        // call; otherwise a previous cell's icon or bold font would carry over.
        setOpaque(true);
        setBackground(table.getBackground());
        setForeground(table.getForeground());
        Font font = table.getFont();
        setFont(font.deriveFont(Font.PLAIN));
        setIcon(null);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            
        if (column == 0) {
            setText((String) value);
            String ext = getExtension((String) value);
            EntryTableModel model = (EntryTableModel) table.getModel();
            // The table model must be an EntryTableModel whose rows are IssueInfo objects, or
            // these casts throw ClassCastException.
            IssueInfo info = (IssueInfo) model.getItem(row);

            // directories get the close icon
            if (info.isDirectory()) {
                setIcon(IconCache.loadIcon("com/tf/filemanager/images/icon_webtop_close.png", getClass().getClassLoader()));
            } else {
                // set icons
                setIcon(FileTypeIcons.getInstance().getIcon(ext));
            }
        } else if (column == 2) {
            setText((String) value);
        } else {
            setText((String) value);
        }

        //paint selection
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
            
            //for the 1st column, change to bold font
            if (column == 0) {
                setFont(font.deriveFont(Font.BOLD));
            } 
        }

        //return the component
        return this;
    }
    
    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz" and ".profile" gives "profile",
     * while "notes", "name." and null each give an empty string.
     */
    private String getExtension(String filename) {
        if (filename == null) { return ""; }
        int end = filename.lastIndexOf('.');

        //if there is no '.', return empty
        if (end < 0) {
            return "";
        }
        return filename.substring(end + 1);
    }
}
