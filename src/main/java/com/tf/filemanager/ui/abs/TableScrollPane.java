package com.tf.filemanager.ui.abs;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;

import com.tf.filemanager.ui.UiConstants;

/**
 * Scroll pane whose own background is sky blue and whose viewport background is copied from the
 * table it shows. It registers a "UI" property listener on the current view and moves it whenever
 * the view is replaced. The background is recomputed on each view change once a UI delegate
 * exists.
 */
class TableScrollPane extends JScrollPane {
	private static final long serialVersionUID = -9188859134014490296L;

	private PropertyChangeListener uiListener;

	public TableScrollPane(Component view) {
		super(view);
		updateBackground();
	}

	/**
	 * view가 변경될 때 적절히 처리하도록 후킹한다.
	 */
	@Override
	public void setViewportView(Component view) {
		// The old view must be read before super replaces it, or its listener could not be
		// removed.
		Component oldView = null;
		if (this.getViewport() != null) {
			oldView = this.getViewport().getView();
		}
		super.setViewportView(view);
		if (oldView != null) {
			removeUiListener(oldView);
		}
		if (view != null) {
			addUiListener(view);
		}

		// Skipped while no UI delegate is installed yet.
		if (getUI() != null) {
			updateBackground();
		}
	}

	private void addUiListener(Component view) {
		view.addPropertyChangeListener("UI", getUiListener());
	}

	private void removeUiListener(Component oldView) {
		oldView.removePropertyChangeListener("UI", getUiListener());
	}

	/**
	 * Created lazily and reused, because removePropertyChangeListener only removes the same
	 * instance that was added.
	 */
	private PropertyChangeListener getUiListener() {
		if (this.uiListener == null) {
			this.uiListener = new ViewportChangeListener(this);
		}
		return this.uiListener;
	}

	private void updateBackground() {
		// Nothing is recolored while the viewport has no view.
		Component view = this.getViewport().getView();
		if (view == null) {
			return;
		}
		Color bg = view.getBackground();
		// The viewport takes the view's background so empty space below the last row matches the
		// table.
		getViewport().setBackground(bg);
		setBackground(bg);
		
		// Overrides the copy made just above, so the pane itself always ends up sky blue.
		setBackground(UiConstants.getSkyBlue());
	}

	/**
	 * Package-level access to the private listener removal for other classes in the package.
	 */
	static void removeUiListenerOf(TableScrollPane pane, Component oldView) {
		pane.removeUiListener(oldView);
	}

	static void updateBackgroundOf(TableScrollPane pane) {
		pane.updateBackground();
	}
}
