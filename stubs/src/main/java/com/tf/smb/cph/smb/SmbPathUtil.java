/* Stand-in for the suite's SMB library: path helpers for the premium SMB server. */
package com.tf.smb.cph.smb;

public class SmbPathUtil {
    /** The server path with '/' separators and no empty segments; a trailing '/' stays. */
    public static String normalize(String serverPath) {
        String path = serverPath.replace('\\', '/');
        int start = path.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        return path.substring(0, start) + path.substring(start).replaceAll("/{2,}", "/");
    }
}
