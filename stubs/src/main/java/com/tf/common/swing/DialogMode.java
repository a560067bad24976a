/* Stand-in for the suite's swing library: the modal dialog over an application's window that shows a message or progress panel. */
package com.tf.common.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public abstract class DialogMode extends JDialog {
    public static final int NORMAL = 0;
    public static final int NONE = 0;
    public static final int DEFAULT_MODE = 0;
    public static final int MESSAGE = 1;
    public static final int MESSAGE_MODE = 1;
    public static final int PROGRESS = 2;
    public static final int PLAIN = 3;
    public static final int ERROR = 4;
    public static final int CONTENT = 5;

    /** Whether the user may dismiss the dialog with the window's close button. */
    protected boolean closable = true;

    private volatile boolean open;
    private Component content;
    private final JLabel message = new JLabel();
    private final List<ModalCloseListener> listeners = new ArrayList<>();
    private final Map<String, ModalCloseListener> namedListeners = new LinkedHashMap<>();

    protected DialogMode(Frame owner) {
        super(owner, ModalityType.DOCUMENT_MODAL);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        message.setBorder(BorderFactory.createEmptyBorder(8, 12, 0, 12));
        message.setVisible(false);
        getContentPane().add(message, BorderLayout.NORTH);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (closable) {
                    for (ModalCloseListener l : listeners()) {
                        l.cancel(DialogMode.this);
                        l.dialogClosed(DialogMode.this);
                    }
                    setVisible(false);
                }
            }
        });
    }

    public void setMode(int mode) {
    }

    public void setDialogMode(int mode) {
    }

    /** Shows the component in the dialog and opens the dialog. */
    public void setContent(Component component) {
        if (content != null) {
            getContentPane().remove(content);
        }
        content = component;
        getContentPane().add(component, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** Shows the text above the content (none when empty). */
    public void setMessage(String text) {
        message.setText(text);
        message.setVisible(text != null && !text.isEmpty());
    }

    /**
     * Opens the dialog later on the event thread, so the caller does not wait for it to close; closing it calls the
     * listeners' close callbacks.
     */
    @Override
    public void setVisible(boolean visible) {
        // Unlike a modal JDialog, whose setVisible(true) blocks until the dialog is closed, this
        // override returns at once and shows the dialog later on the event thread.
        open = visible;
        if (visible) {
            SwingUtilities.invokeLater(() -> {
                if (open) {
                    // the message panels set their text later on the event thread: fit the dialog to it
                    pack();
                    setLocationRelativeTo(getOwner());
                    if (!isVisible()) {
                        super.setVisible(true);
                    }
                }
            });
        } else if (isVisible()) {
            super.setVisible(false);
            for (ModalCloseListener l : listeners()) {
                l.modalClosed(this);
                l.onModalClosed(this);
            }
        }
    }

    public synchronized void addCloseListener(ModalCloseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeCloseListener(ModalCloseListener listener) {
        listeners.remove(listener);
        namedListeners.values().removeIf(l -> l == listener);
    }

    public void removeModalCloseListener(ModalCloseListener listener) {
        removeCloseListener(listener);
    }

    public synchronized void setCloseListener(ModalCloseListener listener) {
        namedListeners.put("close", listener);
    }

    public synchronized void setActionListener(ModalCloseListener listener) {
        namedListeners.put("action", listener);
    }

    public synchronized void setProgressListener(ModalCloseListener listener) {
        namedListeners.put("progress", listener);
    }

    public synchronized void setDialog(ModalCloseListener listener) {
        namedListeners.put("dialog", listener);
    }

    /** Closes the dialog for this listener: the listener is taken off and the dialog is hidden. */
    public void close(ModalCloseListener listener) {
        removeCloseListener(listener);
        setVisible(false);
    }

    private synchronized List<ModalCloseListener> listeners() {
        List<ModalCloseListener> all = new ArrayList<>(listeners);
        for (ModalCloseListener l : namedListeners.values()) {
            if (l != null && !all.contains(l)) {
                all.add(l);
            }
        }
        return all;
    }
}
