package com.tf.filemanager.ui.control;

import com.tf.filemanager.ui.UiConstants;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * <p>
 * Implementation of JSplitPane with theme color
 * </p>
 */
public class ThemedSplitPane extends JSplitPane {
    /** @see java.io.Serializable */
    private static final long serialVersionUID = -277942137153931370L;
    
    /**
     * Constructs a new ThemedSplitPane instance
     */
    public ThemedSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newLeftComponent, newRightComponent);
    }
    
    /**
     * Resets the UI property to a value from the current look and feel
     */
    public void updateUI() {
        // The divider belongs to the UI delegate, so it is recolored after every UI change,
        // including the one made during construction. The empty border removes the look-and-feel
        // edge around the divider.
        super.updateUI();
        if (ui != null && ui instanceof BasicSplitPaneUI) {
            BasicSplitPaneUI splitPaneUI = (BasicSplitPaneUI) ui;
            BasicSplitPaneDivider divider = splitPaneUI.getDivider();
            divider.setBackground(UiConstants.getSoftBlue());
            divider.setBorder(BorderFactory.createEmptyBorder());
        }
    }
    
}
