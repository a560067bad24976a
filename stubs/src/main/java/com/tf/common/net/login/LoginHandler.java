/* Stand-in for the suite's sign-in: runs the interactive sign-in. */
package com.tf.common.net.login;

public interface LoginHandler {
    void login();

    void siteLogin();
}
