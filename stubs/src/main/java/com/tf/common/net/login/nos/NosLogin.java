/* Stand-in for the suite's sign-in: the sign-in to the online storage server (NOS, mode 0). */
package com.tf.common.net.login.nos;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginConfig;

/** Signs in with {@code POST http://HOST/apis/login} ({@code id}, {@code password}); the reply gives the session id. */
public class NosLogin extends LoginConfig {
    private static NosLogin signedIn;

    private NosLoginInfo info = new NosLoginInfo("");

    @Override
    public void login(String userId, String password) throws IOException {
        String host = ManagerRegistry.getInstance().getServerInfo().getHost();
        Map<String, String> reply = ask(HttpRequest.newBuilder(URI.create("http://" + host + "/apis/login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("id=" + URLEncoder.encode(userId, StandardCharsets.UTF_8)
                        + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)))
                .build());
        if (reply == null) {
            signedIn(false);
            throw refused();
        }
        synchronized (this) {
            info = new NosLoginInfo(reply.get("user-id"), password, reply.get("session-id"));
        }
        synchronized (NosLogin.class) {
            signedIn = this;
        }
        signedIn(true);
    }

    /** The signed-in user, or the last one (its session dropped), or an empty user before any sign-in. */
    public synchronized NosLoginInfo getLoginInfo() {
        return info;
    }

    @Override
    protected void dropSession() {
        getLoginInfo().drop();
    }

    /** The user of the NOS sign-in that holds a session, or null. */
    public static NosLoginInfo getSignedInInfo() {
        NosLogin login = current();
        return login != null && login.isLoggedIn() ? login.getLoginInfo() : null;
    }

    private static synchronized NosLogin current() {
        return signedIn;
    }

    /** Drops the NOS session: the listeners hear onLogout, and the user must sign in again. */
    private static void drop() {
        NosLogin login = current();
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

    public static void handleAuthError() {
        drop();
    }

    public static void handleLoginFailure() {
        drop();
    }

    public static void invalidateSession() {
        drop();
    }
}
