/*
 * Label whose border and font are set in updateUI, so every look-and-feel change reapplies them: a
 * 1-pixel steel blue top line, 10-pixel side padding and the table header font.
 */
package com.tf.filemanager.ui.abs;

import com.tf.filemanager.ui.UiConstants;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

class TitleLabel extends JLabel {
  final FileBrowserPanel owner;

  TitleLabel(FileBrowserPanel owner, String text) {
    super(text);
    this.owner = owner;
  }

  public void updateUI() {
    super.updateUI();
    this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UiConstants.getSteelBlue()), BorderFactory.createEmptyBorder(0, 10, 0, 10)));
    this.setFont(UIManager.getFont("TableHeader.font"));
  }
}
