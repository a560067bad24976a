package com.tf.filemanager.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;

/**
 * Progress panel padded by 30, 35, 20 and 35 pixels, with its preferred width fixed at 500 pixels
 * while the height comes from the layout.
 */
public class WideProgressPanel extends MessageProgressPanel {

    public WideProgressPanel() {
        this(true);
    }
    
    public WideProgressPanel(boolean buttonsVisible) {
        super(buttonsVisible);
        setBorder(BorderFactory.createEmptyBorder(30, 35, 20, 35));
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension dim =  super.getPreferredSize();
        dim.width = 500;
        return dim;
    }
}
