/* Stand-in for the suite's sign-in: what listens to sign-in and sign-out. */
package com.tf.common.net.login;

import java.util.EventListener;

public interface LoginListener extends EventListener {
    void onLogin(LoginEvent event);

    void onLogout(LoginEvent event);
}
