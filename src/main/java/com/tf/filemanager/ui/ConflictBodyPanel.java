/*
 * Builds the shared body of a conflict notice inside a rounded panel. A message label and two info
 * labels for the online and local file sit on top, two action buttons sit below them, and a footer
 * sits under the buttons. The buttons have no action until callers pass one to setPrimaryAction
 * and setSecondaryAction. The text setters change the labels in place. Subclasses swap the footer
 * by overriding createFooterPanel, which the constructor calls.
 */
package com.tf.filemanager.ui;

import com.tf.common.control.TFMultiLineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.tf.filemanager.ui.control.RoundedPanel;
import com.tf.filemanager.ui.control.StyleButton;

public class ConflictBodyPanel extends JPanel {
	protected TFMultiLineLabel messageLabel;
	protected JLabel onlineInfoLabel;
	protected JLabel localInfoLabel;

	protected StyleButton primaryButton;
	protected StyleButton secondaryButton;

	public ConflictBodyPanel() {
		setBorder(BorderFactory.createEmptyBorder());

		JPanel rootPanel = new RoundedPanel(new BorderLayout(0, 20));

		// Two equal rows: the message label above, then the block of online and local info lines.
		JPanel msgPanel = new JPanel(new GridLayout(2, 1));
		JPanel labelPanel = new JPanel(new BorderLayout());
		String message = FileManagerStrings.getString("SID_DEFAULT_CONFLICT_ISSUE_PANEL_MESSAGE");
		messageLabel = new TFMultiLineLabel(message);
		messageLabel.setBackground(Color.white);
		labelPanel.add(messageLabel, BorderLayout.CENTER);
		labelPanel.setOpaque(false);

		JPanel infoPanel = new JPanel(new GridLayout(2, 1, 0, 5));
		String onlineFileInfo = FileManagerStrings.getString("SID_DEFAULT_CONFLICT_ISSUE_PANEL_ONLINE_FILE_INFO");
		String localFileInfo = FileManagerStrings.getString("SID_DEFAULT_CONFLICT_ISSUE_PANEL_LOCAL_FILE_INFO");
		onlineInfoLabel = new JLabel(onlineFileInfo);
		localInfoLabel = new JLabel(localFileInfo);
		infoPanel.add(onlineInfoLabel);
		infoPanel.add(localInfoLabel);
		infoPanel.setOpaque(false);

		msgPanel.add(labelPanel);
		msgPanel.add(infoPanel);
		msgPanel.setOpaque(false);

		// One row with two equal cells and a 10-pixel gap. Each button is wrapped in its own
		// default panel, so it keeps its preferred size and does not stretch to fill its cell.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder());
		{
			JPanel overwritePanel = new JPanel();
			overwritePanel.setOpaque(false);
			primaryButton = new PrimaryActionButton(this);
			overwritePanel.add(primaryButton);
			JPanel reloadPanel = new JPanel();
			reloadPanel.setOpaque(false);
			secondaryButton = new SecondaryActionButton(this);
			reloadPanel.add(secondaryButton);
			buttonPanel.add(overwritePanel);
			buttonPanel.add(reloadPanel);
		}
		buttonPanel.setOpaque(false);

		{
			JPanel centerPanel = new JPanel(new BorderLayout(0, 3));
			centerPanel.setBackground(Color.white);

			centerPanel.add(buttonPanel, BorderLayout.CENTER);
			// createFooterPanel is called from this constructor, so an override runs before the
			// subclass's own field initializers and constructor body.
			centerPanel.add(createFooterPanel(), BorderLayout.SOUTH);

			// Wrapper for the rounded root panel; it is made transparent so the rounded shape is
			// drawn over this panel's background.
			JPanel p = new JPanel();
			p.setOpaque(false);

			rootPanel.add(msgPanel, BorderLayout.NORTH);
			rootPanel.add(centerPanel, BorderLayout.CENTER);

			p.add(rootPanel);

			add(p, BorderLayout.CENTER);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		setBackground(UiConstants.getPanelBackground());
	}

	public void setPrimaryAction(Action primaryAction) {
		primaryButton.setAction(primaryAction);
	}

	public void setSecondaryAction(Action secondaryAction) {
		secondaryButton.setAction(secondaryAction);
	}

	/**
	 * The default footer reports a size of zero, so it takes no room under the buttons.
	 */
	protected JPanel createFooterPanel() {
		return new ZeroSizePanel(this);
	}

	/**
	 * Sets the text of the multi-line label at the top, replacing the default conflict message
	 * from the constructor.
	 */
	protected void setMessage(String message) {
		messageLabel.setLabelText(message);
	}

	public void setOnlineInfo(String information) {
		onlineInfoLabel.setText(information);
	}

	public void setLocalInfo(String information) {
		localInfoLabel.setText(information);
	}

}
