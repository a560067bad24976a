/* Stand-in for the suite's file library: the default cache, in files under the cache folder. */
package com.tf.io.custom.cachehandler.impl.filebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;
import com.tf.io.custom.cachehandler.CustomFileCacheInfoEntry;

public class FileBaseCacheHandler extends CustomFileCacheHandler {
    @Override
    public CustomFileCacheInfoEntry createCacheEntry(CustomFileObject file) {
        return null; // TODO
    }

    @Override
    public OutputStream createCacheOutputStreamImpl(CustomFileCacheInfoEntry entry) throws IOException {
        return null; // TODO
    }

    @Override
    public CustomFileCacheInfoEntry getCacheFileInfoEntryImpl(CustomFileObject file) {
        return null; // TODO
    }

    @Override
    public InputStream getCacheInputStreamImpl(CustomFileObject file) {
        return null; // TODO
    }

    @Override
    public boolean preparedImpl() {
        return false; // TODO
    }

    @Override
    public boolean updateImpl(CustomFileObject file, boolean forceUpdate, CustomFileCacheInfoEntry entry) {
        return false; // TODO
    }

    @Override
    protected List createValidators() {
        return null; // TODO
    }
}
