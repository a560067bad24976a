package com.tf.filemanager.ui;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * Text area for a MessagePanel whose preferred width never drops below 400 pixels.
 */
class MinWidthTextArea extends JTextArea {
    final MessagePanel owner;

    MinWidthTextArea (final MessagePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // For example, a preferred size of 250x40 becomes 400x40; widths of 400 or more and the
        // height are left as computed.
        if (dim.width < 400) {
            dim.width = 400;
        }
        return dim;
    }
}
