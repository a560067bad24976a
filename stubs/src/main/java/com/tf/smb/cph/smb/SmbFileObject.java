/* Stand-in for the suite's SMB library: a file on the premium SMB server, over HTTP. */
package com.tf.smb.cph.smb;

import java.io.IOException;
import java.net.http.HttpRequest;

import com.tf.io.custom.CustomIOException2;
import com.tf.io.custom.RemoteFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;

/** A file at {@code http://HOST/webdav/u;My Office/...}, reached with the session's {@code uid} and {@code vkey}. */
public class SmbFileObject extends RemoteFileObject {
    private static CustomFileCacheHandler cacheHandler;
    private static long maxFileSize = Long.MAX_VALUE;

    private final SmbSession session;

    public SmbFileObject(String fullServerPath, SmbSession session) throws IOException {
        super(fullServerPath);
        this.session = session;
        stat();
    }

    public static synchronized void setCacheHandler(CustomFileCacheHandler handler) {
        cacheHandler = handler;
    }

    /** The upload limit: none until the server's storage figures give one. */
    public static synchronized long getMaxFileSize() {
        return maxFileSize;
    }

    public static synchronized void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    @Override
    protected CustomFileCacheHandler getCacheHandler() {
        synchronized (SmbFileObject.class) {
            return cacheHandler;
        }
    }

    @Override
    protected void authorize(HttpRequest.Builder request) {
        String vkey = session == null ? null : session.getVkey();
        if (vkey != null) {
            request.header("uid", session.getUid()).header("vkey", vkey);
        }
    }

    @Override
    protected IOException statusError(int status) {
        return new SmbStatusException(status);
    }

    @Override
    protected IOException interrupted() {
        return new CustomIOException2("Upload interrupted: " + getCanonicalPath());
    }

    @Override
    public RemoteFileObject resolve(String url) throws IOException {
        return new SmbFileObject(url, session);
    }
}
