/* Stand-in for the suite's sign-in: the NOS user's password. */
package com.tf.common.net.login.nos;

public class NosCredential {
    public String getPassword() {
        return null; // TODO
    }
}
