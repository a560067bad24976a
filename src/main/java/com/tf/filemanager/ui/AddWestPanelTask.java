/*
 * Runnable that adds the stored panel to the west side of the given MessagePanel's content panel
 * when it is run.
 */
package com.tf.filemanager.ui;

import javax.swing.JPanel;

class AddWestPanelTask implements Runnable {
    final JPanel panel;
    final MessagePanel detailPanel;

    AddWestPanelTask(final MessagePanel detailPanel, final JPanel panel) {
        super();
        this.detailPanel = detailPanel;
        this.panel = panel;
    }

    public void run() {
        MessagePanel.getContentPanel(this.detailPanel).add(this.panel, "West");
    }
}
