package com.tf.filemanager.ui;

import java.awt.Dimension;

import com.tf.filemanager.ui.control.StyleButton;

class WidthLimitedPanel extends StyleButton {
  final ConflictBodyPanel panel;

  WidthLimitedPanel(ConflictBodyPanel parent) {
    this.panel = parent;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.width = 280;
    return dim;
  }

}
