/* Stand-in for the suite's file library: a file on local disk. */
package com.tf.io.custom.provider.local;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.tf.io.custom.CustomFileObject;

public class LocalFileObject extends CustomFileObject {
    public LocalFileObject(File file) {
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
