/* Stand-in for the suite's sign-in: the signed-in user and session of a server. */
package com.tf.common.net.login;

import com.tf.common.manager.ManagerRegistry;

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

    /** The storage server's host, as a folder name ({@code host_port}). */
    default String getHostName() {
        return ManagerRegistry.getInstance().getServerInfo().getHost().replace(':', '_');
    }

    default String getUserId() {
        return getUserName();
    }
}
