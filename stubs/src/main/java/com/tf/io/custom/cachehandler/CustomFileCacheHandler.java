/* Stand-in for the suite's file library: the local cache of remote file contents. */
package com.tf.io.custom.cachehandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import com.tf.io.custom.CustomFileObject;

public abstract class CustomFileCacheHandler {
    protected abstract CustomFileCacheInfoEntry createCacheEntry(CustomFileObject file);

    protected abstract OutputStream createCacheOutputStreamImpl(CustomFileCacheInfoEntry entry) throws IOException;

    protected abstract CustomFileCacheInfoEntry getCacheFileInfoEntryImpl(CustomFileObject file);

    protected abstract InputStream getCacheInputStreamImpl(CustomFileObject file);

    protected abstract boolean preparedImpl();

    protected abstract boolean updateImpl(CustomFileObject file, boolean forceUpdate, CustomFileCacheInfoEntry entry);

    protected abstract List createValidators();

    /** Tells whether a cached copy is still valid for the remote file. */
    public abstract static class Validator {
        protected abstract boolean isValidImpl(CustomFileCacheInfoEntry cacheInfo, CustomFileObject remote);
    }

    /** A cache handler could not be set up. */
    public static class CacheHandlerInitException extends Exception {
        public CacheHandlerInitException(String message) {
            super(message);
        }
    }
}
