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

    public static int getSyncIntervalMinutes() {
        return 10;
    }
}
