package com.tf.filemanager.ui.model;

import com.tf.filemanager.sync.result.CompareResultHolder;

/**
 * Row of the issue table: one issue of the last sync.
 */
public class IssueInfo {

    private CompareResultHolder holder;
    /**
     * Set by the caller, not derived from the holder.
     */
    private boolean directory;

    public CompareResultHolder getHolder() {
        return holder;
    }

    public void setHolder(CompareResultHolder holder) {
        this.holder = holder;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    /** Whether the issue table leaves the time of this row empty; nothing hides it. */
    public boolean isTimeHidden() {
        return false;
    }
}
