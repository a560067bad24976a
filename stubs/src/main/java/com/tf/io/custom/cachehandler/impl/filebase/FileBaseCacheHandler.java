/* Stand-in for the suite's file library: the default cache, in files under the cache folder. */
package com.tf.io.custom.cachehandler.impl.filebase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.RemoteFileObject;
import com.tf.io.custom.cachehandler.CustomFileCacheHandler;
import com.tf.io.custom.cachehandler.CustomFileCacheInfoEntry;
import com.tf.webtop.WebtopConfig;

/**
 * Keeps the cached copies in {@code <tfo.cache.dir>/filecache}, one file per remote address, and their entries
 * (address = cached file name, remote time, remote size) in {@code entries.properties} there.
 */
public class FileBaseCacheHandler extends CustomFileCacheHandler {
    private final File dir = new File(WebtopConfig.getCacheDir(), "filecache");
    private final File entriesFile = new File(dir, "entries.properties");

    @Override
    public CustomFileCacheInfoEntry createCacheEntry(CustomFileObject file) {
        String key = key(file);
        String name = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        return new CustomFileCacheInfoEntry(key, new File(dir, name).getPath(), file.lastModified(), file.length(), 0, 0);
    }

    @Override
    public OutputStream createCacheOutputStreamImpl(CustomFileCacheInfoEntry entry) throws IOException {
        return new FileOutputStream(entry.getCacheFilePath());
    }

    @Override
    public CustomFileCacheInfoEntry getCacheFileInfoEntryImpl(CustomFileObject file) {
        String value = entries().getProperty(key(file));
        if (value == null) {
            return null;
        }
        String[] f = value.split("\t");
        return new CustomFileCacheInfoEntry(key(file), new File(dir, f[0]).getPath(), Long.parseLong(f[1]),
                Long.parseLong(f[2]), 0, 0);
    }

    @Override
    public InputStream getCacheInputStreamImpl(CustomFileObject file) {
        CustomFileCacheInfoEntry entry = getCacheFileInfoEntryImpl(file);
        try {
            return entry == null ? null : new FileInputStream(entry.getCacheFilePath());
        } catch (FileNotFoundException e) {
            DebugLog.error(DebugCategory.COMMON, "FileBaseCacheHandler.getCacheInputStreamImpl", e);
            return null;
        }
    }

    @Override
    public boolean preparedImpl() {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Records the entry of a copy just written; the cached file takes the remote time. */
    @Override
    public synchronized boolean updateImpl(CustomFileObject file, boolean forceUpdate, CustomFileCacheInfoEntry entry) {
        Properties entries = entries();
        if (!forceUpdate && entries.containsKey(entry.getFilePath())) {
            return false;
        }
        File cached = new File(entry.getCacheFilePath());
        cached.setLastModified(entry.lastModified());
        entries.setProperty(entry.getFilePath(), cached.getName() + "\t" + entry.lastModified() + "\t" + entry.length());
        try (OutputStream out = new FileOutputStream(entriesFile)) {
            entries.store(out, "cached copies: address = file, remote time, remote size");
            return true;
        } catch (IOException e) {
            DebugLog.error(DebugCategory.COMMON, "FileBaseCacheHandler.updateImpl", e);
            return false;
        }
    }

    /** A copy is valid while the remote file keeps the time and size it was cached with. */
    @Override
    protected List createValidators() {
        return List.of(new Validator() {
            @Override
            protected boolean isValidImpl(CustomFileCacheInfoEntry cacheInfo, CustomFileObject remote) {
                return new File(cacheInfo.getCacheFilePath()).isFile() && remote.lastModified() == cacheInfo.lastModified()
                        && remote.length() == cacheInfo.length();
            }
        });
    }

    private synchronized Properties entries() {
        Properties entries = new Properties();
        if (entriesFile.isFile()) {
            try (InputStream in = new FileInputStream(entriesFile)) {
                entries.load(in);
            } catch (IOException e) {
                DebugLog.error(DebugCategory.COMMON, "FileBaseCacheHandler.entries", e);
            }
        }
        return entries;
    }

    /** The remote address without credentials. */
    private static String key(CustomFileObject file) {
        return RemoteFileObject.plainAddress(file.getAbsolutePath());
    }
}
