/* Stand-in for the suite's file library: one entry of the local cache. */
package com.tf.io.custom.cachehandler;

public class CustomFileCacheInfoEntry {
    public CustomFileCacheInfoEntry(String filePath, String checksum, long cachedTime, long createdTime, int a, int b) {
        // TODO
    }

    public String getFilePath() {
        return null; // TODO
    }

    public String getCacheFilePath() {
        return null; // TODO
    }

    public long lastModified() {
        return 0; // TODO
    }

    public long length() {
        return 0; // TODO
    }
}
