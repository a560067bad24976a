package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** J03-J04 in NOS mode (the online storage server). */
class NosSignInJobsTest extends SignInJobs {

    @Override
    protected int mode() {
        return 0;
    }

    /** J03: when the account's cache folder cannot be made (a file holds its place), the sign-in says so. */
    @Test
    void signInWithoutCacheFolder() throws Exception {
        // A plain file at cache/nos takes the path the account's cache folder needs.
        write(tmp.resolve("cache/nos"), "", System.currentTimeMillis());
        openSignedIn();
        waitForMessage(str("MSG_CANNOT_CREATE_LOCAL_FOLDER"));
        // No sync engine is made when the folder cannot be created.
        assertNull(manager.getSyncManager());
        closeMessage();
    }
}
