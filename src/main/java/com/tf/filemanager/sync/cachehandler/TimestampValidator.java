/*
 * Cache validator that accepts a cached copy only when the remote file, the cache entry's recorded
 * time and the cache file on disk share one modification time, after each is rounded down to the
 * owning SyncStorage's timeout granularity.
 */
package com.tf.filemanager.sync.cachehandler;

import com.tf.filemanager.sync.absclass.SyncStorage;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler.Validator;
import com.tf.io.custom.cachehandler.CustomFileCacheInfoEntry;

import java.io.File;

public class TimestampValidator extends Validator {

    private SyncStorage owner;

    public TimestampValidator(SyncStorage owner) {
        super();
        this.owner = owner;
    }

    protected boolean isValidImpl(CustomFileCacheInfoEntry cacheInfo, CustomFileObject remoteFile) {
        /* lower the precision to the owner's time granularity */
        long remoteTime = truncateTime(remoteFile.lastModified());
        long cacheTime = truncateTime(cacheInfo.lastModified());

        String cacheFilePath = cacheInfo.getCacheFilePath();
        // A null or empty cache path, or a cache file that does not exist, means the cache is
        // invalid.
        if ((cacheFilePath == null) || (cacheFilePath.equals(""))) {
            return false;
        }

        File cacheFile = new File(cacheFilePath);
        if (!cacheFile.exists()) {
            return false;
        }

        long cacheFileTime = truncateTime(cacheFile.lastModified());

        if ((remoteTime == cacheTime) && (remoteTime == cacheFileTime)) {
            return true;
        }
        return false;
    }

    /**
     * Rounds down to a multiple of the owner's timeout, so times within one interval compare
     * equal. With a timeout of 1000, 12345 becomes 12000. A zero timeout throws
     * ArithmeticException.
     */
    private long truncateTime(long time) {
        long timeOutInterval = owner.getTimeout();
        return time / timeOutInterval * timeOutInterval;
    }
}
