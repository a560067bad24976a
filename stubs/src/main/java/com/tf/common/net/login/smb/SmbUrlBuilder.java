/* Stand-in for the suite's sign-in: the web pages of the premium SMB server (send link, share, more info, open online). */
package com.tf.common.net.login.smb;

public class SmbUrlBuilder {
    public static String buildLinkUrl(SmbLogin login, String path) {
        return null; // TODO
    }

    public static String getShareUrl(SmbLogin login, String path) {
        return null; // TODO
    }

    public static String getMoreInfoUrl(SmbLogin login, String relativePath) {
        return null; // TODO
    }

    public static String getFileUrl(SmbLogin login, String serverPath, String encodedFileName) {
        return null; // TODO
    }
}
