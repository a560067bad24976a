/*
 * Progress view with a message line, a progress bar, a count label and a cancel button. Callers
 * drive it by setting the total, the bar range and the value, and by swapping the message between
 * progress and canceling text.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends JPanel {

    private JProgressBar progressBar;
    private JLabel countLabel;
    private JLabel messageLabel;
    private JButton cancelButton;
    /**
     * Used only as the denominator of the count label. It stays 0, so the label shows "(n/0)",
     * until setTotal is called, and setTotal alone does not refresh the label.
     */
    private int total;
    
    public ProgressPanel() {
        buildLayout();
    }
    
    private void buildLayout() {
        setOpaque(false);
        setLayout(new BorderLayout());
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 50));
        panel.setBackground(UiConstants.BACKGROUND_GRAY);

        JPanel descPane = new JPanel(new BorderLayout());
        // Wrapping the text in html lets the JLabel wrap long messages across lines.
        messageLabel = new JLabel("<html>" +
                FileManagerStrings.getString("MSG_PROGRESS") + "</html>");
        descPane.setOpaque(false);
        descPane.add(messageLabel, BorderLayout.CENTER);
        
        this.progressBar = new JProgressBar();
        this.countLabel = new JLabel("(0/0)");
        JPanel progressPane = new JPanel(new BorderLayout(10, 0));
        progressPane.setOpaque(false);
        progressPane.setBackground(UiConstants.BACKGROUND_GRAY);
        progressPane.add(progressBar, BorderLayout.CENTER);
        progressPane.add(countLabel, BorderLayout.EAST);

        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(false);
        cancelButton = new JButton(FileManagerStrings.getString("SID_CANCEL"));
        buttonPane.add(cancelButton);
        
        panel.add(descPane, BorderLayout.NORTH);
        panel.add(progressPane, BorderLayout.CENTER);
        panel.add(buttonPane, BorderLayout.SOUTH);
        
        add(panel, BorderLayout.CENTER);
    }
    
    /**
     * A null Action is ignored; any Action fits here because Action extends ActionListener.
     */
    public void addCancelListener(Action listener) {
        if (listener != null) {
            cancelButton.addActionListener(listener);
        }
    }

    public void showCancelingMessage() {
        messageLabel.setText("<html>" + 
                FileManagerStrings.getString("MSG_CANCELING") + "</html>");
    }
    
    public void showProgressMessage() {
        messageLabel.setText("<html>" +
                FileManagerStrings.getString("MSG_PROGRESS") + "</html>");
    }
    
    /**
     * Empties the bar range and re-enables the cancel button; the count label and the message keep
     * their last text.
     */
    public void reset() {
        progressBar.setMaximum(0);
        progressBar.setMaximum(0);
        progressBar.setValue(0);
        cancelButton.setEnabled(true);
    }
    
    /**
     * count and total fill the label, and max sets the bar range: after setTotal(10),
     * setProgressRange(3, 200) shows "(3/10)" and a bar running from 0 to 200 at value 0.
     */
    public void setProgressRange(int count, int max) {
        this.progressBar.setMinimum(0);
        this.progressBar.setMaximum(max);
        this.progressBar.setValue(0);
        this.countLabel.setText("(" + count + "/" + total + ")");
    }
    
    /**
     * Also restores the progress message, undoing an earlier showCancelingMessage.
     */
    public void setTotal(int total) {
        this.total = total;
        String label = FileManagerStrings.getString("MSG_PROGRESS");
        messageLabel.setText("<html>" + label + "</html>");
    }
    
    public void setProgress(int value) {
        progressBar.setValue(value);
    }
    
    /**
     * Fills the bar by setting its value to the current maximum.
     */
    public void complete() {
        progressBar.setValue(progressBar.getMaximum());
    }
    
    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }
 
    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // Width is fixed at 500 pixels while the height still follows the layout.
        preferredSize.width = 500;
        return preferredSize;
    }
}
