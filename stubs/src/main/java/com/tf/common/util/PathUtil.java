/* Stand-in for the suite's utilities: server addresses with credentials, Base64 for Basic authentication. */
package com.tf.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PathUtil {
    /** The address with {@code user:password@} (both percent-encoded) in place of any user-info it had. */
    public static String addCredentials(String url, String user, String password) {
        if (user == null) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int slash = url.indexOf('/', start);
        int at = url.lastIndexOf('@', slash < 0 ? url.length() : slash);
        return url.substring(0, start) + encode(user) + ":" + encode(password == null ? "" : password) + "@"
                + url.substring(at < start ? start : at + 1);
    }

    public static String getAuthPath(String url, String user, String password) {
        return addCredentials(url, user, password);
    }

    public static String encodeBase64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The full address of a server path; with credentials when a user is given. */
    public static String toFullPath(String path, String user, String password) {
        return addCredentials(path, user, password);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
