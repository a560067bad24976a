/* Stand-in for the suite's controls: a label that wraps its text over several lines. */
package com.tf.common.control;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TFMultiLineLabel extends JComponent {
    private final JTextArea text = new JTextArea();

    public TFMultiLineLabel(String label) {
        text.setEditable(false);
        text.setFocusable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setFont(UIManager.getFont("Label.font"));
        setLabelText(label);
        setLayout(new BorderLayout());
        add(text, BorderLayout.CENTER);
    }

    public void setLabelText(String label) {
        // the callers' markup (<html>, <font>) is not shown
        text.setText(label.replaceAll("<[^>]*>", ""));
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        text.setBackground(color);
    }
}
