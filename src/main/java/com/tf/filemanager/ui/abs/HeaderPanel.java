package com.tf.filemanager.ui.abs;

import com.tf.filemanager.ui.UiConstants;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Header strip at the top of the browser panel, holding the status and
 * combo cards.
 */
class HeaderPanel extends JPanel {

    final FileBrowserPanel owner;

    /** @param specs layout manager of the panel */
    HeaderPanel(FileBrowserPanel owner, LayoutManager specs) {
        super(specs);

        this.owner = owner;

        // In the NORTH slot of a BorderLayout only the 46 px height is used; the width stretches
        // to the container.
        setPreferredSize(new Dimension(800, 46));
        setOpaque(true);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Runs from the JPanel constructor and on each look-and-feel switch, so the fill follows
        // the current theme.
        setBackground(UiConstants.getSoftBlue());
    }
}
