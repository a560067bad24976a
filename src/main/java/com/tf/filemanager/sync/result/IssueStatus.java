package com.tf.filemanager.sync.result;

/**
 * Result of deleting a file or folder.
 */
public enum IssueStatus {
    /**
     * Adding or reordering constants changes ordinal() and compareTo() results.
     */
    SUCCESS,
    CANCEL,
    ERROR,
    LOCAL_CANT_UPDATE_INFO_FILE,
    LOCAL_FILE_LOCKED,
    SERVER_FILE_LOCKED
}
