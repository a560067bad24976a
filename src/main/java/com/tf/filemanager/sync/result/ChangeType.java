package com.tf.filemanager.sync.result;

/**
 * Change of a file or folder on one side (local or server) since the last synchronization.
 */
public enum ChangeType {
    /**
     * Adding or reordering constants changes ordinal() and compareTo() results.
     */
    NOT_CHANGE,
    CHANGE,
    ADD,
    REMOVE,
    NOT_EXISTS
}
