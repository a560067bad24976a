/*
 * JTree whose row height follows its font. On each look-and-feel update it may first enlarge the
 * font, then sets the row height to the font's line height, with 32 pixels as the minimum. For
 * example, a line height of 27 keeps rows at 32, while 38 makes them 38.
 */
package com.tf.filemanager.ui;

import com.tf.common.control.laf.TFTheme;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.tree.TreeModel;

class ScaledFontTree extends JTree {
	private static final long serialVersionUID = -3873093976347728798L;

	public ScaledFontTree(TreeModel newModel) {
		super(newModel);
	}

	@Override
	public void updateUI() {
		// super.updateUI reinstalls the look-and-feel font, so the enlargement and row height are
		// reapplied after it each time.
		super.updateUI();
		this.applyLargeFont();

		// Row height follows the font height, but is at least 32 pixels
		int baseHeight = 32;
		Font treeFont = this.getFont();
		if (treeFont != null) {
			FontMetrics fm = this.getFontMetrics(treeFont);
			if (fm != null) {
				int scaledHeight = fm.getHeight();
				baseHeight = Math.max(baseHeight, scaledHeight);
			}
		}

		this.setRowHeight(baseHeight);
	}

	private void applyLargeFont() {
		// Only theme 15 uses the enlarged tree font.
		if (TFTheme.getThemeId() != 15) {
			return;
		}

		Font currentFont = this.getFont();

		if (currentFont == null) {
			currentFont = UIManager.getFont("Tree.font");
		}

		// Only a UIResource font set by the look and feel is replaced, so a font set by code is
		// kept; a null font fails the instanceof test and is left alone.
		if (currentFont instanceof UIResource) {
			currentFont = new FontUIResource(currentFont.deriveFont(20f));
			this.setFont(currentFont);
		}
	}
}
