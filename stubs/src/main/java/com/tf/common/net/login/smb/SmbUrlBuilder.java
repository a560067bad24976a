/* Stand-in for the suite's sign-in: the web pages of the premium SMB server (send link, share, more info, open online). */
package com.tf.common.net.login.smb;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The addresses of the server's web pages for a file: {@code http://HOST/<page>?...}. */
public class SmbUrlBuilder {
    public static String buildLinkUrl(SmbLogin login, String path) {
        return page(login, "link") + "path=" + encode(path);
    }

    public static String getShareUrl(SmbLogin login, String path) {
        return page(login, "share") + "path=" + encode(path);
    }

    public static String getMoreInfoUrl(SmbLogin login, String relativePath) {
        return page(login, "info") + "path=" + encode(relativePath);
    }

    /** The page that opens a file online; the file name comes encoded already. */
    public static String getFileUrl(SmbLogin login, String serverPath, String encodedFileName) {
        return page(login, "open") + "path=" + encode(serverPath) + "&name=" + encodedFileName;
    }

    private static String page(SmbLogin login, String page) {
        return "http://" + login.getHost() + "/" + page + "?";
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
