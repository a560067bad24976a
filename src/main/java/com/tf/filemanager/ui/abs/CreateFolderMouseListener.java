/*
 * Turns a press and release that both fall inside the source component into a single run of the
 * owner's create-folder action. Points are moved into the parent's coordinate space so they can be
 * tested against the component's bounds. Nothing runs while the owner reports its quota exceeded.
 */
package com.tf.filemanager.ui.abs;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CreateFolderMouseListener extends MouseAdapter {

	Point pressPoint = null;
	Point releasePoint = null;

	final FileBrowserPanel owner;
	
	CreateFolderMouseListener(FileBrowserPanel owner) {
		this.owner = owner;
	}	

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);

			Object source = e.getSource();
			if (source instanceof Component) {
				Component component = (Component) source;
				// getBounds is in parent coordinates, so the event point is shifted by the
				// component's origin before the contains test.
				pressPoint = e.getPoint();
				pressPoint.translate(component.getBounds().x, component
						.getBounds().y);
			}
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		
		// Checked first, so with the quota exceeded a release never reaches the action.
		if(owner.isQuotaExceeded()){
			return;
		}

		Object source = e.getSource();
		if (source instanceof Component) {
			Component component = (Component) source;
			releasePoint = e.getPoint();
			releasePoint.translate(component.getBounds().x, component.getBounds().y);

			// pressPoint is null until a press with a Component source has been seen.
			if (pressPoint != null) {
				Rectangle bounds = component.getBounds();
				boolean pressInside = bounds.contains(pressPoint);
				boolean releaseInside = bounds.contains(releasePoint);

				// A drag that starts or ends outside the component is not treated as a click.
				if (pressInside && releaseInside) {
					// The action is invoked with a null event.
					owner.getCreateFolderAction().actionPerformed(null);
				}
			}
		}
	}

}
