/* Stand-in for the suite's sign-in: the sign-in to the premium server in front of the SMB shares (mode 1). */
package com.tf.common.net.login.smb;

import java.io.IOException;

public class SmbLogin extends SMBLoginConfig {
    @Override
    public void login(String userId, String password) throws IOException {
        throw new UnsupportedOperationException(); // TODO
    }

    public SmbLoginInfo2 getLoginInfo() {
        return null; // TODO
    }

    public String getHost() {
        return null; // TODO
    }

    public static void resetConnection() {
        // TODO
    }

    public static void onLoginCanceled() {
        // TODO
    }

    public static void clearLogin() {
        // TODO
    }

    public static void invalidateLogin() {
        // TODO
    }
}
