/* Stand-in for the suite's utilities: server addresses with credentials, Base64 for Basic authentication. */
package com.tf.common.util;

public class PathUtil {
    public static String addCredentials(String url, String user, String password) {
        return null; // TODO
    }

    public static String getAuthPath(String url, String user, String password) {
        return null; // TODO
    }

    public static String encodeBase64(String text) {
        return null; // TODO
    }

    public static String toFullPath(String path, String a, String b) {
        return null; // TODO
    }
}
