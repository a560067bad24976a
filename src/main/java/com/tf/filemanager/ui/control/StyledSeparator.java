/*
 * Draws a two-pixel line, centered across its thin side: one pixel in the foreground color and the
 * next in the background color. Fixed size hints keep the line's axis at 26 and the thin side at
 * 2.
 */
package com.tf.filemanager.ui.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JSeparator;

public class StyledSeparator extends JSeparator {

    /**
     * Construct a vertical separator
     */
    public StyledSeparator() {
        // With no orientation given, the separator is vertical.
        this(VERTICAL);
    }

    /**
     * Construct a separator with the specified horizontal or vertical
     * orientation.
     */
    public StyledSeparator(int orientation) {
        super(orientation);
    }

    /**
     * Set the UI delegate to the default
     */
    public void updateUI() {

        super.updateUI();

        // The colors are set after super.updateUI, so they override the look-and-feel defaults
        // each time the UI is reset.
        setForeground(new Color(0x72, 0x97, 0xd8));
        setBackground(Color.WHITE);

    }

    public void paintComponent(Graphics g) {

        Dimension dim = this.getSize();

        if (this.getOrientation() == VERTICAL) {
            // The pair sits just left of center: width 2 gives columns 0 and 1, and width 10 gives
            // 4 and 5.
            int x = (int) (dim.getWidth() / 2.0d) - 1;
            g.setColor(this.getForeground());
            g.drawLine(x, 0, x, dim.height);

            g.setColor(this.getBackground());
            g.drawLine(x + 1, 0, x + 1, dim.height);


        }

        else {
            // The same centering applies to rows, so height 2 gives rows 0 and 1.
            int y = (int) (dim.getHeight() / 2.0d) - 1;
            g.setColor(this.getForeground());
            g.drawLine(0, y, dim.width, y);
            g.setColor(this.getBackground());
            g.drawLine(0, y + 1, dim.width, y + 1);
        }
    }

    public Dimension getPreferredSize() {

        if (this.getOrientation() == StyledSeparator.VERTICAL) {
            // Preferred and minimum sizes match, so layouts keep the thin side at the 2 pixels the
            // lines need.
            return new Dimension(2, 26);
        }

        else {
            return new Dimension(26, 2);
        }

    }

    public Dimension getMinimumSize() {

        if (this.getOrientation() == StyledSeparator.VERTICAL) {
            return new Dimension(2, 26);
        }

        else {
            return new Dimension(26, 2);
        }

    }

}
