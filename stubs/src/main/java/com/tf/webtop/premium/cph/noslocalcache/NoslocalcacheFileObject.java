/* Stand-in for the suite's premium edition: the local cache of the online storage server (NOS) (the sync base folder under tfo.cache.dir). */
package com.tf.webtop.premium.cph.noslocalcache;

import java.io.File;

import com.tf.webtop.WebtopConfig;

public class NoslocalcacheFileObject {
    /** {@code <tfo.cache.dir>/nos}, made when missing. */
    public static String getSyncBaseDirPath() {
        File dir = new File(WebtopConfig.getCacheDir(), "nos").getAbsoluteFile();
        dir.mkdirs();
        return dir.getPath();
    }

    /** The address the suite opens and locks a cached file by: here its local path. */
    public static String getProtocolPathFromLocalCachePath(String localPath) {
        return localPath;
    }

    public static boolean isValidEmail(String name) {
        return name != null && name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }
}
