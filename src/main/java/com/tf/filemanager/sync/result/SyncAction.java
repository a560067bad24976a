package com.tf.filemanager.sync.result;

/**
 * What a synchronization does with one file or folder, decided from its local and server change.
 */
public enum SyncAction {
    /**
     * SUCCESS means both sides are unchanged and NA means an unhandled pair; needsProgress treats
     * both as idle.
     */
    SUCCESS,
    DOWNLOAD,
    UPLOAD,
    CONFLICT,
    REMOVE,
    NA;

    /**
     * Decides the action for a local and a server change since the last synchronization.
     */
    public static SyncAction fromChangeTypes(ChangeType local, ChangeType server) {
        if (local == ChangeType.NOT_CHANGE && server == ChangeType.NOT_CHANGE) {
            return SUCCESS;
        }
        // changed or new on the server only, or the cache copy is gone while the server kept the file
        if ((local == ChangeType.NOT_CHANGE && server == ChangeType.CHANGE)
                || (local == ChangeType.NOT_EXISTS && server == ChangeType.ADD)
                || (local == ChangeType.REMOVE && server == ChangeType.NOT_CHANGE)) {
            return DOWNLOAD;
        }
        // changed or new in the cache only
        if ((local == ChangeType.CHANGE && server == ChangeType.NOT_CHANGE)
                || (local == ChangeType.ADD && server == ChangeType.NOT_EXISTS)) {
            return UPLOAD;
        }
        // changed on both sides, new on both sides, or changed in the cache but deleted on the server
        if ((local == ChangeType.CHANGE && server == ChangeType.CHANGE)
                || (local == ChangeType.ADD && server == ChangeType.ADD)
                || (local == ChangeType.CHANGE && server == ChangeType.REMOVE)) {
            return CONFLICT;
        }
        // deleted on the server: drop the cache copy and its entry
        if (server == ChangeType.REMOVE && (local == ChangeType.NOT_CHANGE || local == ChangeType.REMOVE)) {
            // Only NOT_CHANGE or REMOVE in the cache reaches here; a cache edit against a server
            // delete is already CONFLICT.
            return REMOVE;
        }
        // Every other pair ends here and gets no progress, e.g. local REMOVE with server CHANGE.
        return NA;
    }

    /**
     * Whether the sync thread shows progress for this action (all but SUCCESS and NA).
     */
    public boolean needsProgress() {
        return this != SUCCESS && this != NA;
    }
}
