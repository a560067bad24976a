/*
 * Panel whose preferred width is always 300 pixels, while its preferred height still comes from
 * its layout.
 */
package com.tf.filemanager.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

/*default*/ class FixedWidthOnlinePanel extends JPanel {
	final FileDetailPanel owner;

	/*default*/ FixedWidthOnlinePanel(FileDetailPanel fileDetailPanel) {
		this.owner = fileDetailPanel;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = 300;
		return d;
	}
}
