/*
 * Panel built with a given layout and named "Create New Folder Panel" that paints a
 * sky-to-ice-blue gradient as its background.
 */
package com.tf.filemanager.ui.abs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;

import com.tf.common.awt.GraphicsUtil;
import com.tf.filemanager.ui.UiConstants;

class ClickablePanel extends JPanel {

	final FileBrowserPanel owner;
	
	ClickablePanel(FileBrowserPanel owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;

		setName("Create New Folder Panel"); //$NON-NLS-1$
	}
	

	protected void paintComponent(Graphics g) {
		// getBounds is relative to the parent, so x and y are zeroed to fill this panel's own
		// area.
		Rectangle bounds = getBounds();
		bounds.x = 0;
		bounds.y = 0;

		Color sType1 = UiConstants.getSkyBlue();
		Color sType2 =  UiConstants.getIceBlue();
		GraphicsUtil.paintGradient(3, g,
				bounds.x, bounds.y, bounds.width,
				bounds.height, 
				sType1, sType2);
	}
}
