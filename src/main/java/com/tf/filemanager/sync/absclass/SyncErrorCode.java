package com.tf.filemanager.sync.absclass;

/**
 * Reason why a sync manager cannot be set up for a user.
 */
public enum SyncErrorCode {
    /**
     * The login gives no user name.
     */
    USER_NAME_NULL,
    /**
     * The user's cache directory could not be made.
     */
    CANT_CREATE_CACHE_DIR
}
