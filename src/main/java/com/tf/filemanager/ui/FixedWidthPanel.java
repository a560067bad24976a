package com.tf.filemanager.ui;

import java.awt.Dimension;

import com.tf.filemanager.ui.control.StyleButton;

class FixedWidthPanel extends StyleButton {
  final ConflictIssuePanel2 panel;

  FixedWidthPanel(ConflictIssuePanel2 parent) {
    this.panel = parent;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.width = 280;
    return dim;
  }
}
