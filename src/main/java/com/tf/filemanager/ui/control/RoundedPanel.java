/*
 * A transparent panel that paints its own white rounded background with a one-pixel outline from
 * UiConstants.getSkyBlue.
 */
package com.tf.filemanager.ui.control;

import com.tf.filemanager.ui.UiConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class RoundedPanel extends JPanel {

    public RoundedPanel() {
        super();
        initPanel();
    }

    public RoundedPanel(LayoutManager layout) {
        super(layout);
        initPanel();
    }

    private void initPanel() {

        setOpaque(false);
        // Padding of 30 and 70 keeps children clear of the rounded corners.
        setBorder(BorderFactory.createEmptyBorder(30, 70, 30, 70));

    }

    protected void paintComponent(Graphics g) {

        g.setColor(Color.white);
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 10, 10);

        g.setColor(UiConstants.getSkyBlue());
        // The outline subtracts 1 so it stays on the last pixel row and column.
        g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);

    }

}
