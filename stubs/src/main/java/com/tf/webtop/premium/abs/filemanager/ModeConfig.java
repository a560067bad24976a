/* Stand-in for the suite's premium edition: the File Manager's mode (tfo.filemanager.mode: 0 NOS, 1 SMB) and sync timing. */
package com.tf.webtop.premium.abs.filemanager;

public class ModeConfig {
    public static int getMode() {
        return Integer.getInteger("tfo.filemanager.mode", 0);
    }

    public static int getServerType() {
        return getMode();
    }

    public static int getLauncherType() {
        return getMode();
    }

    public static boolean isPeriodicSync() {
        return true;
    }

    /** Minutes between two background syncs: tfo.sync.interval, by default 10. */
    public static int getSyncIntervalMinutes() {
        return Integer.getInteger("tfo.sync.interval", 10);
    }
}
