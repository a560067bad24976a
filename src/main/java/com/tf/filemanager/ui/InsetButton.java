/*
 * Action button that reports fixed 2-pixel insets on every side whatever its border. Each call
 * returns a fresh Insets object.
 */
package com.tf.filemanager.ui;

import java.awt.Insets;

import javax.swing.Action;

import com.tf.common.control.ActionButton;

class InsetButton extends ActionButton {
  final MainToolbarPanel owner;

  InsetButton(MainToolbarPanel toolbar, Action action) {
    super(action);
    this.owner = toolbar;
  }

  @Override
  public Insets getInsets() {
    return new Insets(2, 2, 2, 2);
  }
}
