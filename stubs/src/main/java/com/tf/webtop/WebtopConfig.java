/* Stand-in for the suite's desktop: its configuration (the local cache root from tfo.cache.dir, no guest use). */
package com.tf.webtop;

import java.io.File;

import com.tf.common.net.login.LoginInfo;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

public class WebtopConfig {
    private static final WebtopConfig instance = new WebtopConfig();

    public static WebtopConfig getInstance() {
        return instance;
    }

    /** Whether one may go on without signing in: not here. */
    public boolean isGuestEnabled() {
        return false;
    }

    /** The root of the local cache folders: tfo.cache.dir, by default ~/.tfo-filemanager. */
    public static String getCacheDir() {
        return System.getProperty("tfo.cache.dir", System.getProperty("user.home") + File.separator + ".tfo-filemanager");
    }

    /** The local root of the synced files: the mode's folder under the cache root, nos in mode 0, smb in mode 1. */
    public String getDefaultRootPath() {
        return new File(getCacheDir(), ModeConfig.getMode() == 1 ? "smb" : "nos").getPath();
    }

    /** The user's own cache folder: nos/USER in mode 0, smb/HOST/USER in mode 1. */
    public String getRootPath(LoginInfo user) {
        File root = new File(getDefaultRootPath());
        if (ModeConfig.getMode() == 1) {
            return new File(new File(root, user.getHostName()), user.getUserId()).getPath();
        }
        return new File(root, user.getUserId()).getPath();
    }
}
