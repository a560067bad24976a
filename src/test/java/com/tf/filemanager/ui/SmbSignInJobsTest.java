package com.tf.filemanager.ui;

/** J03-J04 in SMB mode (the premium server of the SMB shares). */
class SmbSignInJobsTest extends SignInJobs {

    @Override
    protected int mode() {
        // 1 is the SMB mode the inherited sign-in jobs run in.
        return 1;
    }
}
