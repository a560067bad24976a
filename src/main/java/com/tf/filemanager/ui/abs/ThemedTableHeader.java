package com.tf.filemanager.ui.abs;

import com.tf.common.control.laf.TFTheme;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Table header that draws with TableHeaderRenderer and, under theme type 15, scales a
 * look-and-feel header font to 20 points on every UI update.
 */
class ThemedTableHeader extends JTableHeader {
	private static final long serialVersionUID = -4436460611735753130L;

	public ThemedTableHeader() {
		super();
	}

	public ThemedTableHeader(TableColumnModel tablecolumnmodel) {
		super(tablecolumnmodel);
	}

	protected TableCellRenderer createDefaultRenderer() {
		// Every header cell is drawn with this renderer instead of the look-and-feel default.
		return new TableHeaderRenderer();
	}
	
	public void updateUI() {
		super.updateUI();
		// Same theme rule as ResultTable, using the header font as the fallback.
		if (TFTheme.getThemeType() == 15) {
			Font newFont = UIManager.getFont("TableHeader.font");
			ResultTable.setScaledFont(this, 20f, newFont);
		}
	}
}
