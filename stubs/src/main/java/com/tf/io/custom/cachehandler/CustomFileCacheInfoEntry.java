/* Stand-in for the suite's file library: one entry of the local cache. */
package com.tf.io.custom.cachehandler;

/** A remote file's cached copy: the remote address, the cached file, and the remote time and size it was cached at. */
public class CustomFileCacheInfoEntry {
    private final String filePath;
    private final String cacheFilePath;
    private final long lastModified;
    private final long length;

    public CustomFileCacheInfoEntry(String filePath, String cacheFilePath, long lastModified, long length, int a, int b) {
        this.filePath = filePath;
        this.cacheFilePath = cacheFilePath;
        this.lastModified = lastModified;
        this.length = length;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public long lastModified() {
        return lastModified;
    }

    public long length() {
        return length;
    }
}
