/*
 * Shows a progress view: a read-only word-wrapped message area above a progress bar, with an
 * optional icon to the left and a centred Cancel button below. Callers wire the button through
 * addCancelListener and setCancelEnabled, and drive the bar through the range, value and
 * indeterminate setters. showMessage does not touch the message area directly. It queues a task on
 * the Swing event thread, so it can be called from worker threads. The static stripHtmlTags
 * removes markup from strings before they are shown as plain text.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class MessageProgressPanel extends JPanel {
	private JLabel iconLabel;

	private JTextArea messageArea;
	private JProgressBar progressBar;
	private JButton cancelButton;

	private JPanel contentPanel;
	private JPanel buttonPanel;

	private Border emptyBorder = BorderFactory.createEmptyBorder();

	public MessageProgressPanel() {
		// this(true) already shows the buttons; the repeated call leaves them visible either way.
		this(true);
		setButtonsVisible(true);
	}

	public MessageProgressPanel(boolean buttonsVisible) {
		buildLayout();

		setButtonsVisible(buttonsVisible);
	}

	private void buildLayout() {
		setOpaque(false);
		setLayout(new BorderLayout());

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setOpaque(false);
		contentPanel.setBackground(UiConstants.BACKGROUND_GRAY);
		contentPanel.setBorder(BorderFactory.createEmptyBorder());

		JPanel paddingPanel;

		paddingPanel = new JPanel(new BorderLayout());

		paddingPanel.setBorder(emptyBorder);

		// Focus and editing are turned off so the area acts as a wrapped label and never takes
		// keyboard input.
		messageArea = new ProgressMessageArea(this);
		messageArea.setFocusable(false);
		messageArea.setOpaque(false);
		messageArea.setEditable(false);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setBorder(emptyBorder);

		paddingPanel.setOpaque(false);
		paddingPanel.add(messageArea, "Center");

		progressBar = new JProgressBar();
		progressBar.setOpaque(false);

		JPanel centerPanel = new JPanel(new BorderLayout(10, 5));
		centerPanel.setOpaque(false);
		centerPanel.setBorder(emptyBorder);
		centerPanel.setBackground(UiConstants.BACKGROUND_GRAY);

		centerPanel.add(paddingPanel, BorderLayout.NORTH);
		centerPanel.add(progressBar, BorderLayout.CENTER);
		contentPanel.add(centerPanel, BorderLayout.CENTER);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

		{
			// The 20-pixel top inset spaces the Cancel button away from the progress bar.
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
			buttonPanel.setOpaque(false);

			cancelButton = new JButton(FileManagerStrings.getString("SID_CANCEL"));
			cancelButton.setVisible(true);

			buttonPanel.add(cancelButton);
		}

		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		add(contentPanel, BorderLayout.CENTER);
	}

	public void showMessage(String message) {
		// The text changes later, on the event thread, not when this returns.
		SwingUtilities.invokeLater(new SetProgressMessageTask(this, message));
	}

	public void setButtonsVisible(boolean visible) {
		// Hiding the whole button panel also drops its 20-pixel top inset from the layout, not
		// just the button.
		buttonPanel.setVisible(visible);
		cancelButton.setVisible(visible);
	}

	public void setCancelEnabled(boolean enabled) {
		if (cancelButton != null) {
			cancelButton.setEnabled(enabled);
		}
	}

	public void addCancelListener(Action actionListener) {
		if (cancelButton != null) {
			cancelButton.addActionListener(actionListener);
		}
	}

	/**
	 * A null icon leaves the layout unchanged. Otherwise a top-aligned icon with a 10-pixel right
	 * gap is placed at the west of the content panel.
	 */
	public void setIcon(Icon icon) {
		if (icon != null) {
			JPanel iconForm = new JPanel();
			iconForm.setOpaque(false);
			iconForm.setBorder(emptyBorder);
			iconLabel = new JLabel();
			iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
			iconForm.add(iconLabel);
			iconLabel.setIcon(icon);
			iconLabel.setVerticalAlignment(SwingConstants.TOP);
			contentPanel.add(iconForm, BorderLayout.WEST);
		}
	}

	public void setProgressRange(int min, int max) {
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
	}

	public void setProgressValue(int value) {
		progressBar.setValue(value);
	}

	public void setIndeterminate(boolean value) {
		progressBar.setIndeterminate(value);
	}

	// Removes markup by scanning with a small state machine; quoted attribute
	// values return to the state they were entered from.
	public static String stripHtmlTags(String htmlString) {
	
		final int normalState = 0;
		final int tagState = 1;
		final int attNameState = 2;
		final int tagCloseState = 3;
		final int apostopheState = 4;
		final int quoteState = 5;

		int previousState = normalState;
		int returnState = normalState;

		// A null argument throws a NullPointerException here; an empty string returns an empty
		// string.
		char[] chars = htmlString.toCharArray();
		StringBuffer buf =new StringBuffer();

		for (int i = 0; i < chars.length ; ++i) {

			char ch = chars[i];
			// Only characters seen in the normal state are copied. Any text after a '<' is dropped
			// up to the closing '>', except a '>' inside quotes. For a<b class="x>y">c the steps
			// are: 'a' copied, '<' opens the tag, 'b' moves to attribute state, the quote saves
			// that state, "x>y" is skipped, the closing quote restores it, '>' returns to normal,
			// and 'c' is copied, giving "ac".
			switch (previousState) {

			case normalState:
				if (ch == '<') {
					previousState = tagState;
				} else {
					buf.append(ch);
				}
				break;

			case tagState:
				if (ch == '>') {
					previousState = normalState;
				} else if (ch == '"') {
					returnState = previousState;
					previousState = quoteState;
				} else if (ch == '\'') {
					returnState = previousState;
					previousState = apostopheState;
				} else if (ch == '/') {
					previousState = tagCloseState;
				} else if ((ch != ' ') && (ch != '\t') && (ch != '\n') && (ch != '\r') && (ch != '\f')) {
					previousState = attNameState;
				}
				break;

			case tagCloseState:
			case attNameState:
				if (ch == '>') {
					previousState = normalState;
				} else if (ch == '"') {
					returnState = previousState;
					previousState = quoteState;
				} else if (ch == '\'') {
					returnState = previousState;
					previousState = apostopheState;
				} else if (ch == '"') {
					previousState = quoteState;
				} else if (ch == '\'') {
					previousState = apostopheState;
				}
				break;

			case apostopheState:
				// The quoted value ends only at the same kind of quote, so a '>' inside it does
				// not close the tag.
				if (ch == '\'') {
					previousState = returnState;
				}
				break;

			case quoteState:
				if (ch == '"') {
					previousState = returnState;
				}
				break;

			default:;
			}
		}

		return buf.toString();
	}

	/**
	 * Gives classes in this package access to the private message area, since the field has no
	 * public getter.
	 */
	static JTextArea getMessageArea(MessageProgressPanel panel) {
		return panel.messageArea;
	}

}
