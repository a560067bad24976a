/*
 * Panel that paints its whole area with a gradient running from sky blue to ice blue, drawn by
 * GraphicsUtil.paintGradient instead of a flat background.
 */
package com.tf.filemanager.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;

import com.tf.common.awt.GraphicsUtil;

class GradientPanel extends JPanel {
  final IssuePanel owner;

  GradientPanel(IssuePanel issuePanel, LayoutManager manager) {
    super(manager);
    this.owner = issuePanel;
  }

  @Override
  protected void paintComponent(Graphics graphics) {
    Rectangle bounds = this.getBounds();
    // getBounds is measured in the parent's coordinates. Zeroing x and y makes the gradient start
    // at this panel's own top-left corner.
    bounds.x = bounds.y = 0;
    Color startColor = UiConstants.getSkyBlue();
    Color endColor = UiConstants.getIceBlue();
    GraphicsUtil.paintGradient(3, graphics, bounds.x, bounds.y, bounds.width, bounds.height, startColor, endColor);
  }
}
