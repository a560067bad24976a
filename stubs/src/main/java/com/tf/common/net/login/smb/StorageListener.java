/* Stand-in for the suite's sign-in: what listens to the storage figures of the premium SMB server. */
package com.tf.common.net.login.smb;

public interface StorageListener {
    void updateStorageState(StorageInfo info);
}
