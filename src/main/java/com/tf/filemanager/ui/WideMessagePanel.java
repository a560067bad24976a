/*
 * Each constructor mirrors one MessagePanel constructor and then sets an empty border of 30 pixels
 * top, 35 on each side and 20 at the bottom.
 */
package com.tf.filemanager.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Another {@link MessagePanel} with a preferred width of 500 pixels.
 */
public class WideMessagePanel extends MessagePanel {

  public WideMessagePanel(String text, Icon icon) {
    super(text, icon);
    setBorder(BorderFactory.createEmptyBorder(30, 35, 20, 35));
  }

  public WideMessagePanel(String text, Icon icon, JButton button) {
    super(text, icon, button);
    setBorder(BorderFactory.createEmptyBorder(30, 35, 20, 35));
  }

  public WideMessagePanel(String text, Icon icon, JButton[] buttons) {
    super(text, icon, buttons);
    setBorder(BorderFactory.createEmptyBorder(30, 35, 20, 35));
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    // The 500-pixel width includes the two 35-pixel side borders, which leaves about 430 pixels
    // for content. The height is still computed by the superclass.
    dim.width = 500;
    return dim;
  }
}
