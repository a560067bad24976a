/* Stand-in for the suite's sign-in: the NOS server's session. */
package com.tf.common.net.login.nos;

public class NosSession {
    private volatile String id;

    NosSession(String id) {
        this.id = id;
    }

    /** The server's session id, null once the session was dropped. */
    public String getId() {
        return id;
    }

    void invalidate() {
        id = null;
    }
}
