/* Stand-in for the suite's file library: the local cache of remote file contents. */
package com.tf.io.custom.cachehandler;

import java.io.FilterInputStream;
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

    /** The cached copy of a remote file when every validator finds it still valid, else null. */
    public InputStream getCacheInputStream(CustomFileObject remote) {
        if (!preparedImpl()) {
            return null;
        }
        CustomFileCacheInfoEntry entry = getCacheFileInfoEntryImpl(remote);
        if (entry == null) {
            return null;
        }
        for (Object validator : createValidators()) {
            if (!((Validator) validator).isValidImpl(entry, remote)) {
                return null;
            }
        }
        return getCacheInputStreamImpl(remote);
    }

    /** The remote file's content read from {@code in}, copied into the cache; the entry is stored once all is read. */
    public InputStream cacheThrough(CustomFileObject remote, InputStream in) throws IOException {
        CustomFileCacheInfoEntry entry = preparedImpl() ? createCacheEntry(remote) : null;
        OutputStream copy = entry == null ? null : createCacheOutputStreamImpl(entry);
        if (copy == null) {
            return in;
        }
        return new FilterInputStream(in) {
            private long copied;

            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) {
                    copy.write(b);
                    copied++;
                }
                return b;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (n > 0) {
                    copy.write(b, off, n);
                    copied += n;
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                super.close();
                copy.close();
                if (copied == entry.length()) {
                    updateImpl(remote, true, entry);
                }
            }
        };
    }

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
