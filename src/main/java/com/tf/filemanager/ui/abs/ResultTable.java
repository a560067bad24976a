/*
 * JTable base whose updateUI reapplies theme styling on every look-and-feel change. It sets a
 * minimum row height, a dark-blue selection and, under theme type 15, a 20-point font.
 * setScaledFont resizes only fonts that came from the look and feel. A ThemedTableHeader is used
 * as the header.
 */
package com.tf.filemanager.ui.abs;

import com.tf.common.control.laf.TFTheme;
import com.tf.filemanager.ui.UiConstants;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

class ResultTable extends JTable {
	private static final long serialVersionUID = -7533475410436716823L;

	public ResultTable() {
		super();
	}

	public ResultTable(TableModel tablemodel) {
		super(tablemodel);
	}

	public void updateUI() {
		super.updateUI();
		// The font is applied before the row height, because the height is measured from the font.
		applyThemeFont();

		// At least 40 px, or the font height plus 5; a font height of 18 gives 40, one of 40 gives
		// 45.
		int newRowHeight = Math.max(40,
				this.getFontMetrics(this.getFont()).getHeight() + 5);
		this.setRowHeight(newRowHeight);
		
		this.setSelectionBackground(UiConstants.getDarkBlue());
	}
	
	private void applyThemeFont() {
		
		// Fonts are scaled only for theme type 15.
		if (TFTheme.getThemeType() != 15)
			return;

		Font newFont = UIManager.getFont("Table.font");
		// The look-and-feel table font is the fallback when the table has no font.
		setScaledFont(this, 20.0f, newFont);
	}

	/**
	 * @param component
	 * @param size
	 * @param fallbackDefaultFont
	 */
	static void setScaledFont(Component component, float size,
			Font fallbackDefaultFont) {

		// A null component is a no-op.
		if (component == null)
			return;

		Font f = component.getFont();
		Font resized = null;

		if (f == null) { // 기본 폰트를 받아오지 못한 경우 예외케이스로서, 파라미터로 받은 값을 사용.

			if (fallbackDefaultFont == null) {
				return;
			}
			f = fallbackDefaultFont;

		}

		if (f instanceof UIResource) {
			// User defined font가 아닌 경우에만 scaling
			resized = f.deriveFont(size);
			// Wrapped in FontUIResource so the result still counts as a look-and-feel font and is
			// rescaled on the next updateUI.
			component.setFont(new FontUIResource(resized));
		}
	}

	/**
	 * Every table built from this class gets the themed header, with its own renderer and font
	 * scaling.
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new ThemedTableHeader(getColumnModel());
	}
}
