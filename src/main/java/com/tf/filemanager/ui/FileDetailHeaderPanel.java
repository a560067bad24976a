/*
 * Paints this header's background as a gradient from sky blue to ice blue over the whole panel,
 * filling it from the panel's own corner.
 */
package com.tf.filemanager.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class FileDetailHeaderPanel extends JPanel {
    final FileDetailPanel owner;

    FileDetailHeaderPanel(FileDetailPanel fileDetailPanel) {
        this.owner = fileDetailPanel;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Rectangle rect = this.getBounds();
        // getBounds is relative to the parent, so x and y are reset to zero to paint from the
        // panel's own top-left corner.
        rect.x = 0;
        rect.y = 0;

        Color color1 = UiConstants.getSkyBlue();
        Color color2 = UiConstants.getIceBlue();

        com.tf.common.awt.GraphicsUtil.paintGradient
        (3, g, rect.x, rect.y, rect.width, rect.height, color1, color2);
    }
}
