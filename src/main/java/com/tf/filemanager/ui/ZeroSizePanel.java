package com.tf.filemanager.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Footer panel that always reports a preferred size of 0x0, so layouts that follow preferred sizes
 * give it no room.
 */
class ZeroSizePanel extends JPanel {
    final ConflictBodyPanel owner;

    ZeroSizePanel(final ConflictBodyPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(0, 0);
    }
}
