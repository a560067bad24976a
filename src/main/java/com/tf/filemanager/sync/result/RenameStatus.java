package com.tf.filemanager.sync.result;

/**
 * Result of renaming a file or folder.
 */
public enum RenameStatus {
    /**
     * Shares several names with MoveResultCode but not their ordinals, so map between the two by
     * name.
     */
    SUCCESS,
    CANCEL,
    ERROR,
    FAILD,
    ALREADY_EXISTS_FILENAME,
    COULD_NOT_FIND_FROMFILE,
    EXCEED_FILENAME_LENGTH,
    INVALID_FILE_NAME,
    LOCAL_CANT_UPDATE_INFO_FILE,
    LOCAL_FILE_LOCKED,
    SERVER_FILE_LOCKED
}
