/* Stand-in for the suite's host: the registry of the desktop's managers (sign-in, server addresses, the editors). */
package com.tf.common.manager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginConfig;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

public class ManagerRegistry {
    private static final ManagerRegistry instance = new ManagerRegistry();

    private final LoginConfig[] logins = new LoginConfig[2];

    public static ManagerRegistry getInstance() {
        return instance;
    }

    /** The host does not handle the closing of the File Manager's window: the File Manager sets it itself. */
    public static boolean isCloseHandledExternally() {
        return false;
    }

    /** The sign-in of the current mode: one NosLogin for mode 0, one SmbLogin for mode 1. */
    public synchronized LoginConfig getLoginConfig() {
        int mode = ModeConfig.getMode() == 1 ? 1 : 0;
        if (logins[mode] == null) {
            logins[mode] = mode == 1 ? new SmbLogin() : new NosLogin();
        }
        return logins[mode];
    }

    public LoginConfig getLoginInfo() {
        return getLoginConfig();
    }

    public LoginConfig getLoginManager() {
        return getLoginConfig();
    }

    public LoginConfig getSmbLogin() {
        return getLoginConfig();
    }

    public HostInfo getUrlManager() {
        return new HostInfo();
    }

    public HostInfo getServerInfo() {
        return new HostInfo();
    }

    /** The suite's editors cannot be had: the request is logged. */
    public void openManager(String key, String path) {
        DebugLog.info(DebugCategory.COMMON, "ManagerRegistry.openManager : " + key + " " + path);
    }

    /** The suite's editors cannot be had: the request is logged. */
    public void openNewDocument(String typeId, Object arg) {
        DebugLog.info(DebugCategory.COMMON, "ManagerRegistry.openNewDocument : " + typeId + " " + arg);
    }

    /** The storage server's address, from the setting tfo.server.host. */
    public static class HostInfo {
        public String getHost() {
            return System.getProperty("tfo.server.host", "localhost:8089");
        }
    }
}
