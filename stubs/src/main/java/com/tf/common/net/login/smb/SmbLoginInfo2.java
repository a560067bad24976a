/* Stand-in for the suite's sign-in: the signed-in session on the premium SMB server, with its storage figures. */
package com.tf.common.net.login.smb;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginConfig;
import com.tf.smb.cph.smb.SmbSession;

/**
 * The ids and key of the session, and the storage figures: {@link #requestStorageInfo()} asks the server's
 * {@code /status}, the setters store the figures and {@link #storeStatus()} hands them to the storage listeners.
 */
public class SmbLoginInfo2 extends SmbLoginInfo {
    private final CopyOnWriteArrayList<StorageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ServerInfo serverInfo = new ServerInfo("http://" + getHost(), 0, 0);
    private volatile SmbSession session = new SmbSession("0", null);
    private volatile String connection;
    private volatile boolean admin;
    private volatile long maxSize;
    private volatile long usedSize;
    private volatile long trashSize;
    private volatile long maxUploadSize;

    public SmbLoginInfo2(String account, String domain) {
        super(account, domain);
    }

    void signIn(int did, int uid, String vkey, String connection, boolean admin) {
        this.serverInfo = new ServerInfo("http://" + getHost(), did, uid);
        this.session = new SmbSession(String.valueOf(uid), vkey);
        this.connection = connection;
        this.admin = admin;
    }

    public void addStorageListener(StorageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeStorageListener(StorageListener listener) {
        listeners.remove(listener);
    }

    /** Asks the server's /status in the background, stores the figures and hands them to the listeners. */
    public void requestStorageInfo() {
        String vkey = getVkey();
        if (vkey == null) {
            return;
        }
        ServerInfo server = serverInfo;
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.getServerAddress() + "/api/domain/"
                + server.getDomainId() + "/uid/" + server.getUserId() + "/status"))
                .header("uid", String.valueOf(server.getUserId())).header("vkey", vkey).build();
        Thread thread = new Thread(() -> {
            try {
                Map<String, String> status = LoginConfig.ask(request);
                if (status == null) {
                    DebugLog.warn(DebugCategory.COMMON, "SmbLoginInfo2.requestStorageInfo : the session key was refused");
                    return;
                }
                setMaxSize(Long.parseLong(status.get("max_size")));
                setUsedSize(Long.parseLong(status.get("used_size")));
                setTrashSize(Long.parseLong(status.get("trash_size")));
                setMaxUploadSize(Long.parseLong(status.get("max_upload_size")));
                storeStatus();
            } catch (Exception e) {
                DebugLog.error(DebugCategory.COMMON, "SmbLoginInfo2.requestStorageInfo", e);
            }
        }, "SmbStorageInfo");
        thread.setDaemon(true);
        thread.start();
    }

    public long getCapacity() {
        return maxSize;
    }

    public long getStorageUsed() {
        return usedSize;
    }

    public long getTrashUsed() {
        return trashSize;
    }

    public long getQuota() {
        return maxSize;
    }

    public long getUsedSpace() {
        return usedSize;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public ConnectionInfo getConnectionInfo() {
        return new ConnectionInfo(serverInfo.getDomainId(), serverInfo.getUserId());
    }

    public String getConnection() {
        return connection;
    }

    /** The session key, null before sign-in and once the session was dropped. */
    public String getVkey() {
        return session.getVkey();
    }

    public SmbSession getSession() {
        return session;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setMaxSize(long size) {
        maxSize = size;
    }

    public void setUsedSize(long size) {
        usedSize = size;
    }

    public void setMyFileCount(int count) {
    }

    public void setTrashFileCount(int count) {
    }

    public void setTrashSize(long size) {
        trashSize = size;
    }

    public void setSharedFileCount(int count) {
    }

    public void setSubscribed(boolean subscribed) {
    }

    public void setSubscribedSize(long size) {
    }

    public void setMaxUploadSize(long size) {
        maxUploadSize = size;
    }

    /** Hands the stored figures to the storage listeners (on the event thread). */
    public void storeStatus() {
        StorageInfo info = new StorageInfo(maxSize, usedSize, maxUploadSize);
        for (StorageListener listener : listeners) {
            SwingUtilities.invokeLater(() -> listener.updateStorageState(info));
        }
    }

    /** The server's address and the user's ids on it. */
    public static class ServerInfo {
        private final String url;
        private final int domainId;
        private final int userId;

        ServerInfo(String url, int domainId, int userId) {
            this.url = url;
            this.domainId = domainId;
            this.userId = userId;
        }

        /** {@code http://host:port}. */
        public String getUrl() {
            return url;
        }

        public String getServerAddress() {
            return url;
        }

        public int getDomainId() {
            return domainId;
        }

        public int getUserId() {
            return userId;
        }
    }

    /** The ids of the signed-in connection. */
    public static class ConnectionInfo {
        private final int domain;
        private final int uid;

        ConnectionInfo(int domain, int uid) {
            this.domain = domain;
            this.uid = uid;
        }

        public int getDomain() {
            return domain;
        }

        public int getUid() {
            return uid;
        }
    }
}
