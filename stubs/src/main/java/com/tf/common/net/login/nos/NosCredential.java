/* Stand-in for the suite's sign-in: the NOS user's password. */
package com.tf.common.net.login.nos;

public class NosCredential {
    private volatile String password;

    NosCredential(String password) {
        this.password = password;
    }

    /** The password, null once the user signed out. */
    public String getPassword() {
        return password;
    }

    void clear() {
        password = null;
    }
}
