package com.tf.filemanager.ui;

/** J03-J04 in NOS mode (the online storage server). */
class NosSignInJobsTest extends SignInJobs {

    @Override
    protected int mode() {
        return 0;
    }
}
