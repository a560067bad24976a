/*
 * Extends the file name renderer so selected rows use the table's selection background with white
 * text. The name column is also bold when selected. Unselected cells keep the superclass's table
 * colours.
 */
package com.tf.filemanager.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

public class SelectedCellRenderer extends FileNameCellRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
    boolean hasFocus, int row, int column) {
    Component component =
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // This font is read after the superclass has set a plain font, so the bold variant is derived
    // from the table's own font.
    Font font = component.getFont();
    if (isSelected) {
      component.setBackground(table.getSelectionBackground());
      component.setForeground(Color.WHITE);
      if (column == 0) {
        component.setFont(font.deriveFont(Font.BOLD));
      }
    }
    return component;
  }

}
