/* Stand-in for the suite's file library: locks, copies and moves, and the registry of file handlers. */
package com.tf.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.tf.common.kong.Kong;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.RemoteFileObject;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;

/**
 * Locks are held in this process, one per file (a server file however its address is written), by an owner: the
 * application ({@code Kong}) that has the document open, or none (null) for the sync's own short locks.
 */
public class XFUtil {
    private static final List<FileHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, Kong> locks = new HashMap<>();

    public static void addFileHandler(FileHandler handler) {
        handlers.add(handler);
    }

    public static void removeFileHandler(FileHandler handler) {
        handlers.remove(handler);
    }

    /** Takes the lock of the file for the owner; false when the file is locked already. */
    public static boolean lock(Kong owner, XFile file) throws IOException {
        synchronized (locks) {
            String key = key(file.getAbsolutePath());
            if (locks.containsKey(key)) {
                return false;
            }
            locks.put(key, owner);
            return true;
        }
    }

    /**
     * Frees the lock of the file. A document released by the suite (a lock not taken by the sync itself) that lies in
     * a local cache folder is then handed to the file handlers ({@code openFile(fileObject, true)}), which sync it.
     */
    public static void release(Kong owner, XFile file, boolean a, boolean b) throws IOException {
        String key = key(file.getAbsolutePath());
        boolean syncOwnLock;
        synchronized (locks) {
            syncOwnLock = locks.containsKey(key) && locks.get(key) == null;
            locks.remove(key);
        }
        if (!syncOwnLock && file.isLocal() && (inside(key, NoslocalcacheFileObject.getSyncBaseDirPath())
                || inside(key, SmblocalcacheFileObject.getSyncBaseDirPath()))) {
            for (FileHandler handler : handlers) {
                handler.openFile(file.getFileObject(), true);
            }
        }
    }

    public static boolean isLocked(FileObject fileObject) {
        return isLocked(((CustomFileObject) fileObject).getAbsolutePath());
    }

    public static boolean isLocked(String path) {
        synchronized (locks) {
            return locks.containsKey(key(path));
        }
    }

    public static boolean isLockedPath(String protocolPath) {
        return isLocked(protocolPath);
    }

    public static boolean hasLock(FileObject fileObject) {
        return isLocked(fileObject);
    }

    /** Whether an application holds the document's lock. */
    public static boolean isOpened(String protocolPath) {
        synchronized (locks) {
            return locks.get(key(protocolPath)) != null;
        }
    }

    /** Copies the file over {@code to}; false when it fails or {@code to} is locked. */
    public static boolean copyFile(File from, File to) {
        if (isLocked(to.getPath())) {
            return false;
        }
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves the file or folder to {@code to}, replacing a file there; false when it fails or it is locked. */
    public static boolean moveFile(File from, File to) {
        if (isLocked(from.getPath()) || isLocked(to.getPath())) {
            return false;
        }
        try {
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The address with each segment of its path percent-encoded (UTF-8, a space as %20). */
    public static String encodePath(String url) throws UnsupportedEncodingException {
        int start = url.indexOf("://");
        int slash = url.indexOf('/', start < 0 ? 0 : start + 3);
        if (slash < 0) {
            return url;
        }
        StringBuilder b = new StringBuilder(url.substring(0, slash));
        for (String segment : url.substring(slash + 1).split("/", -1)) {
            b.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return b.toString();
    }

    public static InputStream getInputStream(XFile file) throws IOException {
        return fileObject(file).getInputStream();
    }

    public static OutputStream getOutputStream(XFile file) throws IOException {
        return fileObject(file).getOutputStream();
    }

    private static CustomFileObject fileObject(XFile file) throws IOException {
        if (file.getFileObject() == null) {
            throw new IOException("The server cannot be reached for " + file.getCanonicalPath());
        }
        return file.getFileObject();
    }

    /** One key per file: a server file's plain address, a local file's absolute normalised path. */
    private static String key(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return RemoteFileObject.plainAddress(path);
        }
        return new File(path).getAbsoluteFile().toPath().normalize().toString();
    }

    private static boolean inside(String key, String dir) {
        return key.startsWith(key(dir) + File.separator);
    }
}
