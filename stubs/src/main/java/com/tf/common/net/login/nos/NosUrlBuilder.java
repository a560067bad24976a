/* Stand-in for the suite's sign-in: the web pages of the online storage server (send link, share, more info). */
package com.tf.common.net.login.nos;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.tf.common.manager.ManagerRegistry;

/** The addresses of the server's web pages for a file: {@code http://HOST/<page>?...}. */
public class NosUrlBuilder {
    public static String buildLinkUrl(NosLogin login, String serverRealPath) {
        return page("sendlink", "filepath", serverRealPath);
    }

    public static String getShareUrl(NosLogin login, String serverRealPath) {
        return page("share", "filepath", serverRealPath);
    }

    public static String getMoreInfoUrl(NosLogin login, String serverVersion) {
        return page("moreinfo", "version", serverVersion);
    }

    private static String page(String page, String name, String value) {
        return "http://" + ManagerRegistry.getInstance().getServerInfo().getHost() + "/" + page + "?" + name + "="
                + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
