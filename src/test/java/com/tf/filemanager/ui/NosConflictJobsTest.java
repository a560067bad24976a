package com.tf.filemanager.ui;

/** J11-J15 in NOS mode (the online storage server). */
class NosConflictJobsTest extends ConflictJobs {

    /**
     * Mode 0 selects NOS for every inherited conflict job.
     */
    @Override
    protected int mode() {
        return 0;
    }
}
