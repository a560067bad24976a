/* Stand-in for the suite's sign-in: the signed-in session on the premium SMB server, with its storage figures. */
package com.tf.common.net.login.smb;

import com.tf.smb.cph.smb.SmbSession;

public class SmbLoginInfo2 extends SmbLoginInfo {
    public SmbLoginInfo2(String account, String domain) {
        super(account, domain);
    }

    public void addStorageListener(StorageListener listener) {
        // TODO
    }

    public void removeStorageListener(StorageListener listener) {
        // TODO
    }

    public void requestStorageInfo() {
        // TODO
    }

    public long getCapacity() {
        return 0; // TODO
    }

    public long getStorageUsed() {
        return 0; // TODO
    }

    public long getTrashUsed() {
        return 0; // TODO
    }

    public long getQuota() {
        return 0; // TODO
    }

    public long getUsedSpace() {
        return 0; // TODO
    }

    public ServerInfo getServerInfo() {
        return null; // TODO
    }

    public ConnectionInfo getConnectionInfo() {
        return null; // TODO
    }

    public String getConnection() {
        return null; // TODO
    }

    public String getVkey() {
        return null; // TODO
    }

    public SmbSession getSession() {
        return null; // TODO
    }

    public boolean isAdmin() {
        return false; // TODO
    }

    public void setMaxSize(long size) {
        // TODO
    }

    public void setUsedSize(long size) {
        // TODO
    }

    public void setMyFileCount(int count) {
        // TODO
    }

    public void setTrashFileCount(int count) {
        // TODO
    }

    public void setTrashSize(long size) {
        // TODO
    }

    public void setSharedFileCount(int count) {
        // TODO
    }

    public void setSubscribed(boolean subscribed) {
        // TODO
    }

    public void setSubscribedSize(long size) {
        // TODO
    }

    public void setMaxUploadSize(long size) {
        // TODO
    }

    public void storeStatus() {
        // TODO
    }

    /** The server's address and the user's ids on it. */
    public static class ServerInfo {
        public String getUrl() {
            return null; // TODO
        }

        public String getServerAddress() {
            return null; // TODO
        }

        public int getDomainId() {
            return 0; // TODO
        }

        public int getUserId() {
            return 0; // TODO
        }
    }

    /** The ids of the signed-in connection. */
    public static class ConnectionInfo {
        public int getDomain() {
            return 0; // TODO
        }

        public int getUid() {
            return 0; // TODO
        }
    }
}
