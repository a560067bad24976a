/* Stand-in for the suite's file library: the base of the file providers (local disk, NOS, SMB). */
package com.tf.io.custom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CustomFileObject implements FileObject {
    public abstract String getAbsolutePath();

    public abstract String getName();

    public abstract long length();

    public abstract long lastModified();

    public abstract boolean isDirectory();

    public abstract boolean exists();

    public abstract boolean canWrite();

    public abstract boolean mkdir();

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;
}
