package com.tf.filemanager.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

import com.tf.common.awt.GraphicsUtil;

/**
 * Panel painted with a gradient background.
 */
class FileDetailButtonPanel extends JPanel {
	final FileDetailPanel owner;

    /**
     * Create a FileDetailButtonPanel instance.
     */
    FileDetailButtonPanel(FileDetailPanel owner) {
    	super();
    	this.owner = owner;
    }

    /**
     * Paints the gradient over the whole panel.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Rectangle bounds = getBounds();
        // getBounds is in parent coordinates; resetting x and y paints from this panel's own
        // origin.
        bounds.x = 0;
        bounds.y = 0;
        Color color1 = UiConstants.getSkyBlue();
        Color color2 = UiConstants.getIceBlue();
        // super.paintComponent is not called; the gradient covers the whole panel instead.
        GraphicsUtil.paintGradient(3, g, bounds.x, bounds.y, bounds.width,
                bounds.height, color1, color2);
    }
}
