/* Stand-in for the suite's sign-in: the event of a sign-in or sign-out. */
package com.tf.common.net.login;

public class LoginEvent {
    private final LoginConfig config;
    private final boolean succeeded;

    public LoginEvent(LoginConfig config, boolean succeeded) {
        this.config = config;
        this.succeeded = succeeded;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public LoginConfig getConfig() {
        return config;
    }
}
