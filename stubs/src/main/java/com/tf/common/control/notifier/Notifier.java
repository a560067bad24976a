/* Stand-in for the suite's desktop notifications: a small non-modal message in the corner of the screen. */
package com.tf.common.control.notifier;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Notifier {
    private static final int SHOW_MILLIS = 5000;

    private String message = "";
    private final List<ActionListener> listeners = new ArrayList<>();

    public void setMessage(String message) {
        this.message = message;
    }

    public void setText(String text) {
        setMessage(text);
    }

    /** Makes the listener the only one called when the message is clicked; null leaves none. */
    public void setActionListener(ActionListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /** Shows the message for a few seconds; a click on it calls the listeners and closes it. */
    public void show() {
        SwingUtilities.invokeLater(() -> {
            JWindow window = new JWindow();
            JLabel label = new JLabel(message);
            label.setOpaque(true);
            label.setBackground(new Color(0xFFFFE1));
            label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                    BorderFactory.createEmptyBorder(10, 14, 10, 14)));
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    window.dispose();
                    ActionEvent event = new ActionEvent(Notifier.this, ActionEvent.ACTION_PERFORMED, "notifier");
                    for (ActionListener l : new ArrayList<>(listeners)) {
                        l.actionPerformed(event);
                    }
                }
            });
            window.add(label);
            window.pack();
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            window.setLocation(screen.x + screen.width - window.getWidth() - 10,
                    screen.y + screen.height - window.getHeight() - 10);
            window.setAlwaysOnTop(true);
            window.setVisible(true);
            Timer timer = new Timer(SHOW_MILLIS, e -> window.dispose());
            timer.setRepeats(false);
            timer.start();
        });
    }
}
