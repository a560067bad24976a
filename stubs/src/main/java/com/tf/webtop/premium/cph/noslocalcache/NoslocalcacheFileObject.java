/* Stand-in for the suite's premium edition: the local cache of the online storage server (NOS) (the sync base folder under tfo.cache.dir). */
package com.tf.webtop.premium.cph.noslocalcache;

public class NoslocalcacheFileObject {
    public static String getSyncBaseDirPath() {
        return null; // TODO
    }

    public static String getProtocolPathFromLocalCachePath(String localPath) {
        return null; // TODO
    }

    public static boolean isValidEmail(String name) {
        return false; // TODO
    }
}
