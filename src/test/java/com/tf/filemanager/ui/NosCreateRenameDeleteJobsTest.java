package com.tf.filemanager.ui;

/** J16-J20 in NOS mode (the online storage server). */
class NosCreateRenameDeleteJobsTest extends CreateRenameDeleteJobs {

    /**
     * Mode 0 selects NOS for every inherited create, rename and delete job.
     */
    @Override
    protected int mode() {
        return 0;
    }
}
