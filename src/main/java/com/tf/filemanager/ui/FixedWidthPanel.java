package com.tf.filemanager.ui;

import java.awt.Dimension;

import com.tf.filemanager.ui.control.StyleButton;

class FixedWidthPanel extends StyleButton {
  final ConflictBodyPanel panel;

  FixedWidthPanel(ConflictBodyPanel parent) {
    this.panel = parent;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.width = 280;
    return dim;
  }
}
