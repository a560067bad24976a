/*
 * Panel shown when a sync stops, with a message, a close button that hides the dialog and a
 * restart button that asks the manager to sync again. The panel is its own listener and dispatches
 * on each button's action command.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.tf.filemanager.ui.abs.FileManagerPanel;

public class SyncStopPanel extends JPanel implements ActionListener {

    private FileManagerPanel view;
    private JLabel messageLabel;
    private JButton closeButton;
    private JButton restartButton;

    public SyncStopPanel(FileManagerPanel view) {
        this.view = view;
        buildLayout();
    }
    
    private void buildLayout() {
        setOpaque(false);
        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 50));
        panel.setBackground(UiConstants.BACKGROUND_GRAY);
        
        JPanel descPane = new JPanel();
        messageLabel = new JLabel(FileManagerStrings.getString("MSG_SYNC_STOP"));
        descPane.add(messageLabel);
        descPane.setOpaque(false);

        closeButton = new JButton(FileManagerStrings.getString("SID_CLOSE"));
        closeButton.addActionListener(this);
        // These command strings must match the ones compared in actionPerformed.
        closeButton.setActionCommand("close");
        
        restartButton = new JButton(FileManagerStrings.getString("SID_SYNC_RESTART"));
        restartButton.setActionCommand("restart");
        restartButton.addActionListener(this);
        
        JPanel buttonPane = new JPanel(new FlowLayout());
        buttonPane.add(closeButton);
        buttonPane.add(restartButton);
        buttonPane.setOpaque(false);
        
        panel.add(descPane, BorderLayout.CENTER);
        panel.add(buttonPane, BorderLayout.SOUTH);
        
        add(panel, BorderLayout.CENTER);
    }
    
    public void closeSync() {
        view.setDialogVisibleLater(false);
    }

    /**
     * replaceAll treats "%" as a regex and replaces every occurrence: a message "% files failed"
     * with failCount 3 becomes "3 files failed". Until this is called, the label shows the raw
     * template.
     */
    public void showStoppedCount(int failCount) {
        String msg = FileManagerStrings.getString("MSG_SYNC_STOP")
                .replaceAll("%", Integer.toString(failCount));
        messageLabel.setText(msg);
    }

    /**
     * Commands compare case-insensitively; any other command is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equalsIgnoreCase("restart")) {
            // Starts a new sync through the manager with doSync(false) and leaves the dialog as it
            // is.
            view.getManager().doSync(false);
        } else if (cmd.equalsIgnoreCase("close")) {
            closeSync();
        }
    }
 
    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // Width is fixed at 500 pixels while the height follows the layout.
        preferredSize.width = 500;
        return preferredSize;
    }
}
