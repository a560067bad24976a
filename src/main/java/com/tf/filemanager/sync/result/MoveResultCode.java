package com.tf.filemanager.sync.result;

/**
 * Result of moving a file or folder.
 */
public enum MoveResultCode {
    /**
     * SUCCESS and CANCEL end a move normally; every other constant names one failure cause.
     */
    SUCCESS,
    CANCEL,
    ERROR,
    ALREADY_EXISTS_FILENAME,
    CANT_MOVE_FOLDER,
    COULD_NOT_FOUND_CACHE_FILE,
    LOCAL_CANT_UPDATE_INFO_FILE,
    LOCAL_FILE_LOCKED,
    SERVER_FILE_LOCKED
}
