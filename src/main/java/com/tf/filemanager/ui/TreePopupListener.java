/*
 * Shows the create-folder popup menu when a popup is triggered on a row of the folder tree. Both
 * press and release are checked because, depending on the platform, Swing reports the popup
 * trigger on one or the other.
 */
package com.tf.filemanager.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.tf.filemanager.ui.abs.FileBrowserPanel;

public class TreePopupListener implements MouseListener {
	
	private FileBrowserPanel view;
	private TreePath selectedPath;
	
	public TreePopupListener(FileBrowserPanel view) {
		this.view = view;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger() && e.getSource() instanceof JTree) {
			JTree lists = (JTree)e.getSource();
			
			Point point = e.getPoint();
			// A click outside every row gives null, so no popup is shown.
			selectedPath = lists.getPathForLocation(point.x, point.y);
			if (selectedPath != null) {
				// Makes the row under the pointer the selection before the menu appears.
				lists.setSelectionPath(selectedPath);
				
				FolderTreeBuilder basePanel = view.getFolderTreePanel();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
				
				// Passes true for the folders node and false for other rows; the issues node gets
				// no popup at all.
				if (node == basePanel.foldersNode) {
					view.updatePopupMenus(true);
				}
				else if (node == basePanel.issuesNode) {
					// no popup on the issues node
					return;
				} else {
					view.updatePopupMenus(false);
				}
				
				view.getCreateFolderPopupMenu().show((Component)e.getSource(), e.getX(), e.getY());
			}
		}
	}
}
