package com.tf.filemanager.ui.model;

/**
 * The issues node of the tree: the issues of the last sync, the rows of the issue table.
 */
public class IssueNodeData extends EntryNode {

    /**
     * The title is used as the path; the tree shows the part after its last '/'.
     */
    public IssueNodeData(String title, NodeType type) {
        super(title, type);
    }

    public void addIssue(IssueInfo info) {
        entries.add(info);
    }
}
