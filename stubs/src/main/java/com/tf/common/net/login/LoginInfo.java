/* Stand-in for the suite's sign-in: the signed-in user and session of a server. */
package com.tf.common.net.login;

public interface LoginInfo {
    String getUserName();

    void setUserName(String userName);

    default String getUsername() {
        return getUserName();
    }

    default String getAccount() {
        return getUserName();
    }

    default String getAccountId() {
        return getUserName();
    }

    default String getId() {
        return getUserName();
    }

    default String getHostName() {
        return getUserName();
    }

    default String getUserId() {
        return getUserName();
    }
}
