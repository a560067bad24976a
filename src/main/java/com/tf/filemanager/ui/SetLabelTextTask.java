package com.tf.filemanager.ui;

/**
 * Runnable that sets the given MessagePanel's text area to the stored text when it is run.
 */
class SetLabelTextTask implements Runnable {
    final String text;
    final MessagePanel detailPanel;

    SetLabelTextTask(final MessagePanel detailPanel, final String text) {
        super();
        this.detailPanel = detailPanel;
        this.text = text;
    }

    public void run() {
        MessagePanel.getTextArea(this.detailPanel).setText(this.text);
    }
}
