/* Stand-in for the suite's file library: locks, copies and moves, and the registry of file handlers. */
package com.tf.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import com.tf.common.kong.Kong;
import com.tf.io.custom.FileObject;

public class XFUtil {
    public static void addFileHandler(FileHandler handler) {
        // TODO
    }

    public static void removeFileHandler(FileHandler handler) {
        // TODO
    }

    public static boolean lock(Kong owner, XFile file) throws IOException {
        return false; // TODO
    }

    public static void release(Kong owner, XFile file, boolean a, boolean b) throws IOException {
        // TODO
    }

    public static boolean isLocked(FileObject fileObject) {
        return false; // TODO
    }

    public static boolean isLocked(String path) {
        return false; // TODO
    }

    public static boolean isLockedPath(String protocolPath) {
        return false; // TODO
    }

    public static boolean hasLock(FileObject fileObject) {
        return false; // TODO
    }

    public static boolean isOpened(String protocolPath) {
        return false; // TODO
    }

    public static boolean copyFile(File from, File to) {
        return false; // TODO
    }

    public static boolean moveFile(File from, File to) {
        return false; // TODO
    }

    public static String encodePath(String url) throws UnsupportedEncodingException {
        return null; // TODO
    }

    public static InputStream getInputStream(XFile file) throws IOException {
        return null; // TODO
    }

    public static OutputStream getOutputStream(XFile file) throws IOException {
        return null; // TODO
    }
}
