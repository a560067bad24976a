/*
 * Message box panel with a word-wrapped, read-only text area in the centre, an optional icon to
 * its west and an optional centred row of buttons below. Text and icon are applied by tasks queued
 * on the Swing event thread, but buttons are added at once. So right after construction the
 * buttons are present while the text and icon are not yet. The static accessors let those queued
 * tasks reach the text area and content panel.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Base class for the panels showing message box.
 */
public class MessagePanel extends JPanel {

  private JTextArea textArea;
  private JLabel iconLabel;
  private JPanel buttonPanel;
  private JPanel contentPanel;
  /**
   * A single empty border instance is shared by the text panel, the text area and each icon panel.
   */
  private Border emptyBorder = BorderFactory.createEmptyBorder();

  public MessagePanel(String text, Icon icon) {
    // The cast selects the single-button constructor, which wraps null into a one-element array.
    // addButton then skips that null, so no button row is created.
    this(text, icon, (JButton) null);
  }

  public MessagePanel(String text, Icon icon, JButton button) {
    this(text, icon, new JButton[] { button });
  }

  public MessagePanel(String text, Icon icon, JButton[] buttons) {
    initLayout();
    setMessage(text);
    setIcon(icon);
    addButtons(buttons);
  }

  /**
   * Initializes basic layout.
   */
  private void initLayout() {
    contentPanel = new JPanel(new BorderLayout());
    contentPanel.setOpaque(false);
    JPanel textPanel = new JPanel(new BorderLayout());
    textPanel.setOpaque(false);
    textPanel.setBorder(emptyBorder);

    textArea = new MinWidthTextArea(this);
    // Not focusable and not editable, so the message behaves like a label that still wraps at word
    // boundaries.
    textArea.setFocusable(false);
    textArea.setOpaque(false);
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setBorder(emptyBorder);
    textPanel.add(textArea, BorderLayout.CENTER);
    contentPanel.add(textPanel, BorderLayout.CENTER);

    setLayout(new BorderLayout());
    setOpaque(false);
    add(contentPanel, BorderLayout.CENTER);
  }

  /**
   * Sets the message.
   * 
   * @param text
   *          the message
   */
  public void setMessage(String text) {
    // Each call queues its own task and the event queue runs them in order, so after several calls
    // the last text wins.
    SwingUtilities.invokeLater(new SetLabelTextTask(this, text));
  }

  /**
   * Sets the icon.
   * 
   * @param icon
   *          the icon to show beside the message
   */
  public void setIcon(Icon icon) {
    // A null icon adds nothing. Each non-null icon builds a new icon panel, replaces iconLabel and
    // hands the panel to AddWestPanelTask on the event thread.
    if (icon != null) {
      JPanel iconPanel = new JPanel(new BorderLayout());
      iconPanel.setOpaque(false);
      iconPanel.setBorder(emptyBorder);

      iconLabel = new JLabel();
      // The 10-pixel right border keeps the icon apart from the text.
      iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
      iconLabel.setIcon(icon);
      iconLabel.setVerticalAlignment(SwingConstants.TOP);
      iconPanel.add(iconLabel, BorderLayout.CENTER);
      SwingUtilities.invokeLater(new AddWestPanelTask(this, iconPanel));
    }
  }

  /**
   * Adds a button to the message box.
   * 
   * @param button
   *          the button.
   */
  public void addButton(JButton button) {
    if (button != null) {
      // The button row is created on the first non-null button. A box without buttons therefore
      // has no empty strip with its 20-pixel top gap.
      if (buttonPanel == null) {
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        buttonPanel.setOpaque(false);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
      }
      buttonPanel.add(button);
    }
  }

  /**
   * Adds an array of buttons to the message box.
   * 
   * @param buttons
   *          the buttons.
   */
  public void addButtons(JButton[] buttons) {
    // A null array throws NullPointerException, while null elements inside it are skipped by
    // addButton.
    for (int i = 0; i < buttons.length; i++) {
      addButton(buttons[i]);
    }
  }

  static JTextArea getTextArea(MessagePanel panel) {
    return panel.textArea;
  }

  static JPanel getContentPanel(MessagePanel panel) {
    return panel.contentPanel;
  }
}
