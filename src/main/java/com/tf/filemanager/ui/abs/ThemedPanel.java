package com.tf.filemanager.ui.abs;

import com.tf.common.control.laf.TFTheme;
import com.tf.filemanager.ui.UiConstants;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Title strip above the folder tree, with a themed fill and a raised bevel
 * border.
 */
class ThemedPanel extends JPanel {

    final FileBrowserPanel owner;

    /** @param specs layout manager of the panel */
    ThemedPanel(FileBrowserPanel owner, LayoutManager specs) {
        super(specs);

        this.owner = owner;

        setOpaque(true);
    }

    @Override
    public void updateUI() {
        // Runs from the JPanel constructor, before owner is assigned, so it must not use owner.
        super.updateUI();

        setBackground(UiConstants.getSkyBlue());
        // The fill and bevel colours are read again on every look-and-feel switch, so they follow
        // the active theme.
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, UiConstants.getIceBlue(), UiConstants.getSkyBlue(), TFTheme.getColor(6),
                                                                                                                                         UiConstants.getSkyBlue()));
    }
}
