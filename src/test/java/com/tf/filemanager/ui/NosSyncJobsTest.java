package com.tf.filemanager.ui;

/** J06-J10 in NOS mode (the online storage server). */
class NosSyncJobsTest extends SyncJobs {

    @Override
    protected int mode() {
        return 0;
    }
}
