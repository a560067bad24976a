/* Stand-in for the suite's sign-in: a user of the online storage server (NOS) and the session. */
package com.tf.common.net.login.nos;

import com.tf.common.net.login.LoginInfo;

public class NosLoginInfo implements LoginInfo {
    private String userName;
    private final NosCredential credential;
    private final NosSession session;

    /** A user picked from the cached accounts: not signed in, no password, no session. */
    public NosLoginInfo(String accountId) {
        this.userName = accountId;
        this.credential = null;
        this.session = null;
    }

    NosLoginInfo(String userId, String password, String sessionId) {
        this.userName = userId;
        this.credential = new NosCredential(password);
        this.session = new NosSession(sessionId);
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return userName;
    }

    public NosCredential getAuthInfo() {
        return credential;
    }

    public NosCredential getCredential() {
        return credential;
    }

    public NosSession getSession() {
        return session;
    }

    /** After sign-out neither the session nor the password works any more. */
    void drop() {
        if (session != null) {
            session.invalidate();
            credential.clear();
        }
    }
}
