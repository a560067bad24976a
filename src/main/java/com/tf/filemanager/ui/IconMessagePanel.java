/*
 * Panel that shows a message with an icon inside a rounded panel, optionally with one button. Its
 * background follows UiConstants on each look-and-feel update.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.tf.filemanager.ui.control.RoundedPanel;

public class IconMessagePanel extends JPanel {
	
	public IconMessagePanel(String string, Icon icon) {
		this(string, icon, null);
	}
	
	public IconMessagePanel(String string, Icon icon, JButton button) {
		JPanel textPanel = new RoundedPanel(new BorderLayout(0, 0));
		MessagePanel msgPanel = new MessagePanel(string, icon);
		textPanel.add(msgPanel);

		// A null button, as passed by the two-argument constructor, adds nothing.
		if(button != null) {
			msgPanel.addButton(button);
		}
		
		add(textPanel);
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		
		setBackground(UiConstants.getPanelBackground());
	}
}
