/*
 * Cache validator that accepts a cached copy only when the remote file's size matches both the
 * size recorded in the cache entry and the size of the cache file on disk.
 */
package com.tf.filemanager.sync.cachehandler;

import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler.Validator;
import com.tf.io.custom.cachehandler.CustomFileCacheInfoEntry;

import java.io.File;

public class SizeValidator extends Validator {

    public SizeValidator() {
        super();
    }

    protected boolean isValidImpl(CustomFileCacheInfoEntry cacheInfo, CustomFileObject remoteFile) {
        long remoteSize = remoteFile.length();

        File cacheFile = new File(cacheInfo.getCacheFilePath());
        if (cacheFile.exists()) {
            long cacheFileSize = cacheFile.length();
            long cacheSize = cacheInfo.length();
            // All three sizes must agree: remote 1024, cache file 1024 and entry 1000 is rejected.
            // A missing cache file is rejected without comparing.
            if ((remoteSize == cacheFileSize) && (remoteSize == cacheSize)) {
                return true;
            }
        }
        return false;
    }
}
