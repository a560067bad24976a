/* Stand-in for the suite's sign-in: the sign-in to the online storage server (NOS, mode 0). */
package com.tf.common.net.login.nos;

import java.io.IOException;

import com.tf.common.net.login.LoginConfig;

public class NosLogin extends LoginConfig {
    @Override
    public void login(String userId, String password) throws IOException {
        throw new UnsupportedOperationException(); // TODO
    }

    public NosLoginInfo getLoginInfo() {
        return null; // TODO
    }

    public static void resetConnection() {
        // TODO
    }

    public static void onLoginCanceled() {
        // TODO
    }

    public static void handleAuthError() {
        // TODO
    }

    public static void handleLoginFailure() {
        // TODO
    }

    public static void invalidateSession() {
        // TODO
    }
}
