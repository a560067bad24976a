/* Stand-in for the suite's file library: a file on local disk or on the storage server (an http:// address). */
package com.tf.io;

import java.io.IOException;

import com.tf.io.custom.FileObject;

public class XFile {
    public XFile(String pathOrUrl) {
        // TODO
    }

    public XFile(XFile parent, String child) {
        // TODO
    }

    public XFile(FileObject fileObject) {
        // TODO
    }

    public boolean exists() {
        return false; // TODO
    }

    public String getAbsolutePath() {
        return null; // TODO
    }

    public String getCanonicalPath() throws IOException {
        return null; // TODO
    }

    public String getName() {
        return null; // TODO
    }

    public String getPath() {
        return null; // TODO
    }

    public XFile getParentXFile() {
        return null; // TODO
    }

    public XFile[] listXFiles() {
        return null; // TODO
    }

    public boolean isDirectory() {
        return false; // TODO
    }

    public boolean isFile() {
        return false; // TODO
    }

    public long lastModified() {
        return 0; // TODO
    }

    public long length() {
        return 0; // TODO
    }

    public boolean canWrite() {
        return false; // TODO
    }

    public boolean mkdir() {
        return false; // TODO
    }

    public boolean delete() {
        return false; // TODO
    }

    public boolean renameTo(XFile dest) {
        return false; // TODO
    }
}
