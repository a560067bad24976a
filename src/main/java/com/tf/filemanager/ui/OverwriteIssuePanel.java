package com.tf.filemanager.ui;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Conflict body whose footer shows two direction previews side by side instead of the default
 * empty footer.
 */
public class OverwriteIssuePanel extends ConflictBodyPanel {
    
    /**
     * Set during the superclass constructor through createFooterPanel. It must keep having no
     * initializer, or that initializer would run afterwards and replace the panel with null.
     */
    private JPanel arrowPanels;
    
    @Override
    protected JPanel createFooterPanel() {
        arrowPanels = new JPanel(new GridLayout(1,2,10,0));
        arrowPanels.setBackground(Color.white);
        
        
        JPanel p1 = new JPanel();
        JPanel p2 = new JPanel();
        p1.setBackground(Color.white);
        p2.setBackground(Color.white);
        // The left preview gets the right-to-left arrow and the right preview gets the
        // left-to-right arrow.
        p1.add(new DirectionPreviewPanel(this, false));
        p2.add(new DirectionPreviewPanel(this, true));
        arrowPanels.add(p1);
        arrowPanels.add(p2);
        
        return arrowPanels;
    }

    /**
     * Opens the panel alone in a packed frame, so its layout can be viewed without the rest of the
     * program.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.add(new OverwriteIssuePanel());
        frame.pack();
        frame.setVisible(true);
    }
}
