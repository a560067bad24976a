/* Stand-in for the suite's premium edition: the modal dialog that asks whether to sign in (0) or go on as a guest (1). */
package com.tf.webtop.premium.abs.filemanager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FileManagerDialog extends JDialog {
    private int selection = -1;

    public FileManagerDialog(Window owner) {
        super(owner, "File Manager", ModalityType.APPLICATION_MODAL);
        JLabel text = new JLabel("Sign in to your online storage, or go on as a guest?");
        text.setBorder(BorderFactory.createEmptyBorder(16, 16, 8, 16));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(choice("Sign in", 0));
        buttons.add(choice("Continue as guest", 1));
        add(text, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    private JButton choice(String label, int value) {
        JButton button = new JButton(label);
        button.addActionListener(e -> {
            selection = value;
            dispose();
        });
        return button;
    }

    /** 0 sign in, 1 guest, -1 closed without a choice. */
    public int getSelection() {
        return selection;
    }
}
