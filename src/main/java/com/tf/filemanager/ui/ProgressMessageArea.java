/*
 * Keeps a text area's preferred width at 400 pixels or more, with the height unchanged: a
 * preferred 250 by 40 becomes 400 by 40, while 520 by 40 is returned as is.
 */
package com.tf.filemanager.ui;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * Text area whose preferred width is at least 400 pixels.
 */
class ProgressMessageArea extends JTextArea {
    final MessageProgressPanel owner;

    @Override
    public Dimension getPreferredSize() {
        final Dimension d = super.getPreferredSize();
        if (d.width < 400) {
            d.width = 400;
        }
        return d;
    }

    ProgressMessageArea(final MessageProgressPanel panel) {
        super();
        this.owner = panel;
    }
}
