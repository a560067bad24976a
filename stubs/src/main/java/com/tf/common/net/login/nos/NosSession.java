/* Stand-in for the suite's sign-in: the NOS server's session. */
package com.tf.common.net.login.nos;

public class NosSession {
    public String getId() {
        return null; // TODO
    }
}
