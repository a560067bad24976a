/* Stand-in for the suite's sign-in: the signed-in user and session of a server. */
package com.tf.common.net.login;

public interface LoginInfo {
    String getUserName();

    void setUserName(String userName);

    default String getUsername() {
        return getUserName();
    }

    default String getAccount() {
        return null; // TODO
    }

    default String getAccountId() {
        return null; // TODO
    }

    default String getId() {
        return null; // TODO
    }

    default String getHostName() {
        return null; // TODO
    }

    default String getUserId() {
        return null; // TODO
    }
}
