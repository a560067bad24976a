/* Stand-in for the suite's sign-in: the sign-in to the premium server in front of the SMB shares (mode 1). */
package com.tf.common.net.login.smb;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.tf.common.manager.ManagerRegistry;
import com.tf.smb.cph.smb.SmbSession;

/**
 * Signs in with {@code POST http://HOST/api/login} ({@code account}, {@code password}, {@code domain}); the reply gives
 * the domain id, the uid, the session key (vkey) and the connection id.
 */
public class SmbLogin extends SMBLoginConfig {
    private static SmbLogin signedIn;

    private SmbLoginInfo2 info = new SmbLoginInfo2("", "");

    @Override
    public void login(String userId, String password) throws IOException {
        String host = ManagerRegistry.getInstance().getServerInfo().getHost();
        Map<String, String> reply = ask(HttpRequest.newBuilder(URI.create("http://" + host + "/api/login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("account=" + URLEncoder.encode(userId, StandardCharsets.UTF_8)
                        + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&domain="))
                .build());
        if (reply == null) {
            signedIn(false);
            throw refused();
        }
        SmbLoginInfo2 newInfo = new SmbLoginInfo2(userId, reply.get("domain_name"));
        newInfo.signIn(Integer.parseInt(reply.get("did")), Integer.parseInt(reply.get("uid")), reply.get("vkey"),
                reply.get("connection_id"), Boolean.parseBoolean(reply.get("admin")));
        synchronized (this) {
            info = newInfo;
        }
        synchronized (SmbLogin.class) {
            signedIn = this;
        }
        signedIn(true);
    }

    /** The signed-in session, or the last one (dropped), or an empty one before any sign-in. */
    public synchronized SmbLoginInfo2 getLoginInfo() {
        return info;
    }

    /** The storage server's {@code host:port} the user signed in to. */
    public String getHost() {
        return getLoginInfo().getHost();
    }

    @Override
    protected void dropSession() {
        getLoginInfo().getSession().invalidate();
    }

    /** The session of the SMB sign-in that holds one, or null. */
    public static SmbSession getSignedInSession() {
        SmbLogin login = current();
        return login != null && login.isLoggedIn() ? login.getLoginInfo().getSession() : null;
    }

    private static synchronized SmbLogin current() {
        return signedIn;
    }

    /** Drops the SMB session: the listeners hear onLogout, and the user must sign in again. */
    private static void drop() {
        SmbLogin login = current();
        if (login != null) {
            login.logout();
        }
    }

    public static void resetConnection() {
        drop();
    }

    public static void onLoginCanceled() {
        drop();
    }

    public static void clearLogin() {
        drop();
    }

    public static void invalidateLogin() {
        drop();
    }
}
