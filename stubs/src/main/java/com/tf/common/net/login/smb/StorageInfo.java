/* Stand-in for the suite's sign-in: the storage figures of the premium SMB server. */
package com.tf.common.net.login.smb;

public class StorageInfo {
    public long getCapacity() {
        return 0; // TODO
    }

    public long getUsed() {
        return 0; // TODO
    }

    public long getMaxFileSize() {
        return 0; // TODO
    }
}
