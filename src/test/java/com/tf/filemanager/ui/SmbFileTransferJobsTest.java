package com.tf.filemanager.ui;

/** J21-J23 in SMB mode (the premium server of the SMB shares). */
class SmbFileTransferJobsTest extends FileTransferJobs {

    @Override
    protected int mode() {
        return 1;
    }
}
