/* Stand-in for the suite's file library: a file on local disk or on the storage server (an http:// address). */
package com.tf.io;

import java.io.File;
import java.io.IOException;

import com.tf.common.net.login.smb.SmbLogin;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.RemoteFileObject;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.io.custom.provider.nos.NosFileObject;
import com.tf.smb.cph.smb.SmbFileObject;

/**
 * A local path, or an {@code http://} address: {@code /tfwebdav/} addresses are NOS files (credentials from the
 * address or the signed-in NOS session), {@code /webdav/} addresses SMB files (the signed-in SMB session). When the
 * server cannot be asked, the file does not exist and nothing can be done with it.
 */
public class XFile {
    private final String path;
    private final File file;
    private final CustomFileObject fileObject;

    public XFile(String pathOrUrl) {
        this(pathOrUrl, open(pathOrUrl, null));
    }

    public XFile(XFile parent, String child) {
        this(parent.file != null ? new File(parent.file, child).getPath() : join(parent.path, child),
                parent.file != null ? null : open(join(parent.path, child), parent.fileObject));
    }

    public XFile(FileObject fileObject) {
        this(((CustomFileObject) fileObject).getAbsolutePath(), (CustomFileObject) fileObject);
    }

    private XFile(String path, CustomFileObject fileObject) {
        this.path = path;
        boolean remote = isRemote(path);
        this.file = remote ? null : new File(path);
        this.fileObject = remote || fileObject != null ? fileObject : new LocalFileObject(file);
    }

    private static boolean isRemote(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private static String join(String url, String child) {
        return (url.endsWith("/") ? url : url + "/") + child;
    }

    /** The server file of an address (like {@code sibling} when given), null for a local path or a server not reached. */
    private static CustomFileObject open(String path, CustomFileObject sibling) {
        if (!isRemote(path)) {
            return null;
        }
        try {
            if (sibling instanceof RemoteFileObject) {
                return ((RemoteFileObject) sibling).resolve(path);
            }
            if (path.contains("/tfwebdav/")) {
                return new NosFileObject(path);
            }
            if (path.contains("/webdav/")) {
                return new SmbFileObject(path, SmbLogin.getSignedInSession());
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /** The provider's file object: a LocalFileObject, NosFileObject or SmbFileObject; null for an unreachable address. */
    CustomFileObject getFileObject() {
        return fileObject;
    }

    boolean isLocal() {
        return file != null;
    }

    private RemoteFileObject remote() {
        return fileObject instanceof RemoteFileObject ? (RemoteFileObject) fileObject : null;
    }

    public boolean exists() {
        return fileObject != null && fileObject.exists();
    }

    public String getAbsolutePath() {
        return file != null ? file.getAbsolutePath() : path;
    }

    public String getCanonicalPath() throws IOException {
        return file != null ? file.getCanonicalPath() : RemoteFileObject.plainAddress(path);
    }

    public String getName() {
        if (file != null) {
            return file.getName();
        }
        String plain = RemoteFileObject.plainAddress(path);
        return plain.substring(plain.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return file != null ? file.getPath() : path;
    }

    public XFile getParentXFile() {
        if (file != null) {
            String parent = file.getAbsoluteFile().getParent();
            return parent == null ? null : new XFile(parent);
        }
        String url = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        int slash = url.lastIndexOf('/');
        return slash <= url.indexOf("://") + 2 ? null : new XFile(url.substring(0, slash + 1), open(url.substring(0, slash + 1), fileObject));
    }

    public XFile[] listXFiles() {
        String[] names;
        if (file != null) {
            names = file.list();
        } else {
            try {
                names = remote() == null ? null : remote().list();
            } catch (IOException e) {
                names = null;
            }
        }
        if (names == null) {
            return null;
        }
        XFile[] files = new XFile[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new XFile(this, names[i]);
        }
        return files;
    }

    public boolean isDirectory() {
        return fileObject != null && fileObject.isDirectory();
    }

    public boolean isFile() {
        return file != null ? file.isFile() : exists() && !isDirectory();
    }

    public long lastModified() {
        return fileObject == null ? 0 : fileObject.lastModified();
    }

    public long length() {
        return fileObject == null ? 0 : fileObject.length();
    }

    public boolean canWrite() {
        return fileObject != null && fileObject.canWrite();
    }

    public boolean mkdir() {
        return fileObject != null && fileObject.mkdir();
    }

    /** Deletes the file; a server folder goes with its content, a local folder only when empty. */
    public boolean delete() {
        return file != null ? file.delete() : remote() != null && remote().delete();
    }

    /** Renames or moves the file on the same side (local or server); never onto an existing server file. */
    public boolean renameTo(XFile dest) {
        if (file != null) {
            return dest.file != null && file.renameTo(dest.file);
        }
        return remote() != null && dest.remote() != null && remote().renameTo(dest.remote());
    }
}
