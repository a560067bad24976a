package com.tf.filemanager.ui.model;

import com.tf.filemanager.sync.result.CompareResult;

/**
 * Row of the file table: one file or folder of the cache and its sync state.
 */
public class FileItem implements TableItem {

    private String name;
    /**
     * Kept as text; CacheTableModel parses it and treats null or non-numeric text as no time.
     */
    private String lastModified;
    private boolean directory;
    /**
     * Null means no comparison yet; the status column then shows nothing.
     */
    private CompareResult compareResult;
    private String mimeType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Time of the last change, in milliseconds, as text. */
    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public CompareResult getCompareResult() {
        return compareResult;
    }

    public void setCompareResult(CompareResult compareResult) {
        this.compareResult = compareResult;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
