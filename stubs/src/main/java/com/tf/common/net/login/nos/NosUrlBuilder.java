/* Stand-in for the suite's sign-in: the web pages of the online storage server (send link, share, more info). */
package com.tf.common.net.login.nos;

public class NosUrlBuilder {
    public static String buildLinkUrl(NosLogin login, String serverRealPath) {
        return null; // TODO
    }

    public static String getShareUrl(NosLogin login, String serverRealPath) {
        return null; // TODO
    }

    public static String getMoreInfoUrl(NosLogin login, String serverVersion) {
        return null; // TODO
    }
}
