/* Stand-in for the suite's controls: modal message boxes. */
package com.tf.common.control;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Dialogs {
    public static void showMessage(Component parent, String msg) {
        JOptionPane.showMessageDialog(parent, msg);
    }

    public static void show(Component parent, String msg) {
        showMessage(parent, msg);
    }

    /** type 1 shows the error icon, any other the information icon. */
    public static void showErrorMessage(Component parent, String msg, String caption, int type) {
        JOptionPane.showMessageDialog(parent, msg, caption,
                type == 1 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }
}
