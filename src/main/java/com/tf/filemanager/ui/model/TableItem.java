package com.tf.filemanager.ui.model;

/**
 * A row of the file table.
 */
public interface TableItem {

    /**
     * Implemented by FileItem; IssueInfo has the same method without implementing this.
     */
    boolean isDirectory();
}
