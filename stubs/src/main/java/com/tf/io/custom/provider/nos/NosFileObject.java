/* Stand-in for the suite's file library: a file on the online storage server (NOS), over HTTP. */
package com.tf.io.custom.provider.nos;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;
import com.tf.io.custom.cachehandler.impl.filebase.FileBaseCacheHandler;

public class NosFileObject extends CustomFileObject {
    public NosFileObject(String url) throws IOException {
        // TODO
    }

    public boolean cachedCanWrite() {
        return false; // TODO
    }

    public static FileBaseCacheHandler getDefaultCacheHandler() {
        return null; // TODO
    }

    public static void setCacheHandler(CustomFileCacheHandler handler) {
        // TODO
    }

    public static long getMaxFileSize() {
        return 0; // TODO
    }

    @Override
    public String getCanonicalPath() throws IOException {
        return null; // TODO
    }

    @Override
    public String getAbsolutePath() {
        return null; // TODO
    }

    @Override
    public String getName() {
        return null; // TODO
    }

    @Override
    public long length() {
        return 0; // TODO
    }

    @Override
    public long lastModified() {
        return 0; // TODO
    }

    @Override
    public boolean isDirectory() {
        return false; // TODO
    }

    @Override
    public boolean exists() {
        return false; // TODO
    }

    @Override
    public boolean canWrite() {
        return false; // TODO
    }

    @Override
    public boolean mkdir() {
        return false; // TODO
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return null; // TODO
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return null; // TODO
    }
}
