package com.tf.filemanager.ui;

/** J21-J23 in NOS mode (the online storage server). */
class NosFileTransferJobsTest extends FileTransferJobs {

    /**
     * Mode 0 selects NOS for every inherited transfer job.
     */
    @Override
    protected int mode() {
        return 0;
    }
}
