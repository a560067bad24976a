/*
 * Style button whose preferred width is fixed at 280 pixels, the same as PrimaryActionButton. Its
 * height still comes from the superclass.
 */
package com.tf.filemanager.ui;

import java.awt.Dimension;

import com.tf.filemanager.ui.control.StyleButton;

class SecondaryActionButton extends StyleButton {
  final ConflictBodyPanel panel;

  SecondaryActionButton(ConflictBodyPanel parent) {
    this.panel = parent;
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.width = 280;
    return dim;
  }

}
