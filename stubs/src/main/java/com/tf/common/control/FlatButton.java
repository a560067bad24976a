/* Stand-in for the suite's controls: a button drawn without a frame. */
package com.tf.common.control;

import javax.swing.Action;
import javax.swing.JButton;

public class FlatButton extends JButton {
    public FlatButton() {
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
    }

    public FlatButton(Action action) {
        this();
        setAction(action);
    }
}
