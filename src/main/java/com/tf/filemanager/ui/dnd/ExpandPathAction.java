/*
 * Timer action that expands the tree node a drag has rested on, reading the hovered path from
 * DropTargetHandler at the moment the timer fires.
 */
package com.tf.filemanager.ui.dnd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

class ExpandPathAction implements ActionListener {
    final JTree tree;
	final DropTargetHandler handler;
	
	ExpandPathAction(DropTargetHandler handler, JTree tree) {
		this.handler = handler;
		this.tree = tree;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// A null path means the drag has left the tree; a node that is already expanded is left as
		// it is.
		if (DropTargetHandler.getHoverPath(handler) != null && !tree.isExpanded(DropTargetHandler.getHoverPath(handler))) {
			tree.expandPath(DropTargetHandler.getHoverPath(handler));
		}
	}

}
