/* Stand-in for the suite's file library: a file on the online storage server (NOS), over HTTP. */
package com.tf.io.custom.provider.nos;

import java.io.IOException;
import java.net.http.HttpRequest;

import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.util.PathUtil;
import com.tf.io.custom.IOInterruptedException;
import com.tf.io.custom.RemoteFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;
import com.tf.io.custom.cachehandler.impl.filebase.FileBaseCacheHandler;

/**
 * A file at {@code http://HOST/tfwebdav/USER/WEBTOP/...}: with the credentials the address carries, else with the
 * signed-in NOS session (Basic user:sessionId).
 */
public class NosFileObject extends RemoteFileObject {
    private static FileBaseCacheHandler defaultCacheHandler;
    private static CustomFileCacheHandler cacheHandler;

    public NosFileObject(String url) throws IOException {
        super(url);
        stat();
    }

    public static synchronized FileBaseCacheHandler getDefaultCacheHandler() {
        if (defaultCacheHandler == null) {
            defaultCacheHandler = new FileBaseCacheHandler();
        }
        return defaultCacheHandler;
    }

    public static synchronized void setCacheHandler(CustomFileCacheHandler handler) {
        cacheHandler = handler;
    }

    /** No upload limit is known for NOS. */
    public static long getMaxFileSize() {
        return Long.MAX_VALUE;
    }

    @Override
    protected CustomFileCacheHandler getCacheHandler() {
        synchronized (NosFileObject.class) {
            return cacheHandler != null ? cacheHandler : getDefaultCacheHandler();
        }
    }

    @Override
    protected void authorize(HttpRequest.Builder request) {
        NosLoginInfo info = NosLogin.getSignedInInfo();
        String sessionId = info == null ? null : info.getSession().getId();
        if (sessionId != null) {
            request.header("Authorization", "Basic " + PathUtil.encodeBase64(info.getUserName() + ":" + sessionId));
        }
    }

    @Override
    protected IOException statusError(int status) {
        return new NosHttpException(status);
    }

    @Override
    protected IOException interrupted() {
        return new IOInterruptedException("Transfer interrupted: " + getCanonicalPath());
    }

    @Override
    public RemoteFileObject resolve(String url) throws IOException {
        return new NosFileObject(url);
    }
}
