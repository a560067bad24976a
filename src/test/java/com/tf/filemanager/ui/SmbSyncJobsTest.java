package com.tf.filemanager.ui;

/** J06-J10 in SMB mode (the premium server of the SMB shares). */
class SmbSyncJobsTest extends SyncJobs {

    @Override
    protected int mode() {
        // 1 is the SMB mode the inherited sync jobs run in.
        return 1;
    }
}
