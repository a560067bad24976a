package com.tf.filemanager.ui.abs;

import com.tf.filemanager.ui.UiConstants;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Wrapper around the folder-tree side whose line border follows the
 * current theme.
 */
class BorderedPanel extends JPanel {

    final FileBrowserPanel owner;

    /** @param specs layout manager of the panel */
    BorderedPanel(FileBrowserPanel owner, LayoutManager specs) {
        super(specs);

        this.owner = owner;
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Runs from the JPanel constructor and again on every look-and-feel switch, so the border
        // colour is read from the current theme each time.
        setBorder(BorderFactory.createLineBorder(UiConstants.getSteelBlue()));
    }
}
