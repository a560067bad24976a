/* Stand-in for the suite's SMB library: the signed-in session a file on the premium SMB server is reached with. */
package com.tf.smb.cph.smb;

/** The user's uid and the session key; a dropped session has no key left. */
public class SmbSession {
    private final String uid;
    private volatile String vkey;

    public SmbSession(String uid, String vkey) {
        this.uid = uid;
        this.vkey = vkey;
    }

    public String getUid() {
        return uid;
    }

    public String getVkey() {
        return vkey;
    }

    public void invalidate() {
        vkey = null;
    }
}
