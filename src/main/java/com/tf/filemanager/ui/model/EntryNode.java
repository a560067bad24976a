package com.tf.filemanager.ui.model;

import java.util.Vector;

/**
 * User object of every node of the folder tree: a path, a kind and the rows the tables show for the node.
 */
public abstract class EntryNode {

    private String path;
    private NodeType type;
    protected Vector entries = new Vector();

    protected EntryNode(String path, NodeType type) {
        this.path = path;
        this.type = type;
    }

    /** Path of the node, e.g. "WEBTOP/folder"; also the key of the saved selection. */
    public String getPath() {
        return path;
    }

    public NodeType getType() {
        return type;
    }

    /** Rows of the node (FileItems of a folder, IssueInfos of the issues node), shared with the table model. */
    public Vector getEntries() {
        return entries;
    }

    /** Name shown in the tree: the last part of the path. */
    public String toString() {
        // A path without '/' is shown whole, because lastIndexOf gives -1 and substring then
        // starts at 0. For example, "WEBTOP/folder" shows "folder".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
