/*
 * Status strip that shows a text label with an optional sync icon on its left, right-aligned
 * inside a 10 px side border. It always reports a preferred height of 42.
 */
package com.tf.filemanager.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SyncStatusPanel extends JPanel {
  private JLabel textLabel;
	private JLabel iconLabel;
	
	public SyncStatusPanel() {
		buildUi();
	}

	private void buildUi() {
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		final JPanel p = new JPanel();
		p.setOpaque(false);
		p.setBorder(BorderFactory.createEmptyBorder());
		p.setLayout(new BorderLayout());

		textLabel = new JLabel();
		// Loaded through IconCache with this class's class loader, from a classpath resource path.
		Icon icon = IconCache.loadIcon("com/tf/filemanager/images/icon_sync_status.gif", getClass().getClassLoader());
		iconLabel = new JLabel(icon);

		p.add(iconLabel, BorderLayout.WEST);
		p.add(textLabel, BorderLayout.CENTER);
		// The icon starts hidden; setIconVisible shows it only while it is wanted.
		iconLabel.setVisible(false);
		this.add(p, BorderLayout.EAST);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		 // Reapplied on every look-and-feel update so a theme change does not reset the
		 // background.
		 this.setBackground(UiConstants.getSoftBlue());
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Only the height is fixed; the width still comes from the layout.
		d.height = 42;
		return d;
	}

	public void setStatusText(String localizedText) {
		textLabel.setText(localizedText);
	}

	public void setIconVisible(boolean visible) {
		iconLabel.setVisible(visible);
	}
}
