/*
 * Renders folder-tree nodes whose user object is an EntryNode. It picks an open or closed icon by
 * node type and expansion, appends the entry count to the label, and draws a line border around
 * the one node passed to setSelectedNode. Issue nodes are greyed and shown without a count when
 * login is disabled. Colours are reread from UIManager in updateUI, so they follow the current
 * look and feel.
 */
package com.tf.filemanager.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.tf.common.manager.ManagerRegistry;
import com.tf.filemanager.ui.model.EntryNode;
import com.tf.filemanager.ui.model.NodeType;

public class FileTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * These are static, so each new renderer reloads them and all instances share the icons loaded
	 * last.
	 */
	private static Icon closedWebtopIcon;
	private static Icon openWebtopIcon;
	private static Icon closedFolderIcon;
	private static Icon openFolderIcon;
	private static Icon issueIcon;
	/**
	 * Compared by identity; only this node gets the selection-coloured line border, regardless of
	 * the tree's own selection state.
	 */
	private DefaultMutableTreeNode selectedNode;

	public FileTreeCellRenderer() {
		ClassLoader loader = FileTreeCellRenderer.class.getClassLoader();
		closedWebtopIcon = IconCache.loadIcon("com/tf/filemanager/images/icon_webtop_close.png", loader);
		openWebtopIcon = IconCache.loadIcon("com/tf/filemanager/images/icon_webtop_open.png", loader);
		closedFolderIcon = IconCache.loadIcon("com/tf/filemanager/images/icon_folder_close.png", loader);
		openFolderIcon = IconCache.loadIcon("com/tf/filemanager/images/icon_folder_open.png", loader);
		issueIcon = IconCache.loadIcon("com/tf/filemanager/images/icon_issue.png", loader);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		// The superclass call sets the default text, colours and icon first; values without an
		// EntryNode keep those, with only the border changed below.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		Object object = node.getUserObject();
		if (object instanceof EntryNode) {
			EntryNode entryNode = (EntryNode) node.getUserObject();
			Icon icon = getNodeIcon(value, expanded);
			setIcon(icon);
			if (entryNode.getType() == NodeType.ISSUE) {
				if (!ManagerRegistry.getInstance().getLoginConfig().isEnabled()) {
					setForeground(UIManager.getColor("textInactiveText"));
					setText(String.valueOf(value));
				} else {
					// The label is the node's string form plus the entry count, for example "Docs
					// (3)".
					setText(value + " (" + entryNode.getEntries().size() + ")");
				}
			} else {
				setText(value + " (" + entryNode.getEntries().size() + ")");
			}
		}

		if (selectedNode == null || selectedNode != node) {
			setBorder(BorderFactory.createEmptyBorder());
		} else {
			setBorder(BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBackground")));
		}

		return this;
	}

	public void setSelectedNode(DefaultMutableTreeNode selectedNode) {
		this.selectedNode = selectedNode;
	}

	/**
	 * Returns null for values that do not hold an EntryNode and for EntryNode types other than
	 * WEBTOP, FOLDER and ISSUE; the renderer then sets that null icon.
	 */
	public Icon getNodeIcon(Object value, boolean expanded) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object object = node.getUserObject();
		if (object instanceof EntryNode) {
			EntryNode entryNode = (EntryNode) node.getUserObject();
			if (entryNode.getType() == NodeType.WEBTOP) {
				if (expanded) {
					return openWebtopIcon;
				} else {
					return closedWebtopIcon;
				}
			} else if (entryNode.getType() == NodeType.FOLDER) {
				if (expanded) {
					return openFolderIcon;
				} else {
					return closedFolderIcon;
				}
			} else if (entryNode.getType() == NodeType.ISSUE) {
				return issueIcon;
			}
		}
		return null;
	}

	public void updateUI() {
		super.updateUI();

		setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
		this.setTextNonSelectionColor(UIManager.getColor("Tree.textForeground"));
		setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
		setBackgroundNonSelectionColor(UIManager.getColor("Tree.textBackground"));
		setBorderSelectionColor(UIManager.getColor("Tree.selectionBorderColor"));

	}

}
