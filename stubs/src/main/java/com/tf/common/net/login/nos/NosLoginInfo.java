/* Stand-in for the suite's sign-in: a user of the online storage server (NOS) and the session. */
package com.tf.common.net.login.nos;

import com.tf.common.net.login.LoginInfo;

public class NosLoginInfo implements LoginInfo {
    public NosLoginInfo(String accountId) {
        // TODO
    }

    @Override
    public String getUserName() {
        return null; // TODO
    }

    @Override
    public void setUserName(String userName) {
        // TODO
    }

    public String getDisplayName() {
        return null; // TODO
    }

    public NosCredential getAuthInfo() {
        return null; // TODO
    }

    public NosCredential getCredential() {
        return null; // TODO
    }

    public NosSession getSession() {
        return null; // TODO
    }
}
