/* Stand-in for the suite's SMB library: a file on the premium SMB server, over HTTP. */
package com.tf.smb.cph.smb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;

public class SmbFileObject extends CustomFileObject {
    public SmbFileObject(String fullServerPath, SmbSession session) throws IOException {
        // TODO
    }

    public static void setCacheHandler(CustomFileCacheHandler handler) {
        // TODO
    }

    public static long getMaxFileSize() {
        return 0; // TODO
    }

    public static void setMaxFileSize(long size) {
        // TODO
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
