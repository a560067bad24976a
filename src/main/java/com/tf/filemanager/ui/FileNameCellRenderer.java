/*
 * Renders table cells as a plain-font label with 5-pixel side padding in the table's own colours.
 * In column 0 it adds an icon: a folder image for directories, or a file-type icon looked up by
 * extension. One label instance is reused for every cell, so each call resets text, font, icon and
 * border.
 */
package com.tf.filemanager.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.tf.filemanager.ui.model.EntryTableModel;
import com.tf.filemanager.ui.model.FileItem;

public class FileNameCellRenderer extends JLabel implements TableCellRenderer {

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
    boolean hasFocus, int row, int column) {
    // A null value returns the label exactly as the previous cell left it.
    if (value == null)
    {
      return this;
    }
    setOpaque(true);
    setBackground(table.getBackground());
    setForeground(table.getForeground());
    String path = (String) value;
    setText(path);
    setFont(table.getFont().deriveFont(Font.PLAIN));
    setIcon(null);
    setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
    if (column == 0)
    {
      FileItem item = (FileItem) ((EntryTableModel) table.getModel()).getItem(row);
      if (item != null) {
        if (!item.isDirectory()) {
          String extension = getExtension(path);
          setIcon(FileTypeIcons.getInstance().getIcon(extension));
        } else {
          setIcon(IconCache.loadIcon("com/tf/filemanager/images/icon_webtop_close.png", this.getClass().getClassLoader()));
        }
      }
    }

    return this;
  }

  /**
   * Takes the text after the last dot, so "a.tar.gz" gives "gz". With no dot, lastIndexOf gives -1
   * and the whole path comes back, so "README" gives "README".
   */
  private String getExtension(String path) {
    int lastDot = path.lastIndexOf('.');
    return path.substring(lastDot + 1);
  }
}
