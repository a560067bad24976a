package com.tf.filemanager.ui;

/** J16-J20 in SMB mode (the premium server in front of the users' shares). */
class SmbCreateRenameDeleteJobsTest extends CreateRenameDeleteJobs {

    @Override
    protected int mode() {
        return 1;
    }
}
