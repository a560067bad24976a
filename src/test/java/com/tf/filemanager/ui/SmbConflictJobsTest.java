package com.tf.filemanager.ui;

/** J11-J15 in SMB mode (the premium server of the SMB shares). */
class SmbConflictJobsTest extends ConflictJobs {

    @Override
    protected int mode() {
        return 1;
    }
}
