package com.tf.filemanager.ui;

import java.awt.Dimension;

import com.tf.filemanager.ui.control.StyleButton;

class WidthLimitedPanel extends StyleButton {
  final ConflictIssuePanel2 panel;

  WidthLimitedPanel(ConflictIssuePanel2 parent) {
    this.panel = parent;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.width = 280;
    return dim;
  }

}
