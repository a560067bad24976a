package com.tf.filemanager.ui.model;

import java.util.Vector;

/**
 * Folder node of the tree: its files (the rows of the file table) and the row that stands for the folder itself.
 */
public class FolderItem extends EntryNode {

    private FileItem fileItem;

    public FolderItem(String path, NodeType type) {
        super(path, type);
    }

    /**
     * Keeps the given vector itself, not a copy of it, so later changes to it show in this node.
     */
    public void setFiles(Vector files) {
        entries = files;
    }

    public void addFile(FileItem file) {
        entries.add(file);
    }

    /**
     * Removes by equals, which for FileItem is identity; has no effect if the file is absent.
     */
    public void removeFile(FileItem file) {
        entries.remove(file);
    }

    /** The row of the folder itself (in its parent's list), or null. */
    public FileItem getFileItem() {
        return fileItem;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }
}
