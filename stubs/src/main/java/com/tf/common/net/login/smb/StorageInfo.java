/* Stand-in for the suite's sign-in: the storage figures of the premium SMB server. */
package com.tf.common.net.login.smb;

public class StorageInfo {
    private final long capacity;
    private final long used;
    private final long maxFileSize;

    public StorageInfo(long capacity, long used, long maxFileSize) {
        this.capacity = capacity;
        this.used = used;
        this.maxFileSize = maxFileSize;
    }

    public long getCapacity() {
        return capacity;
    }

    public long getUsed() {
        return used;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }
}
