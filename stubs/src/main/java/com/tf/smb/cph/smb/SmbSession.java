/* Stand-in for the suite's SMB library: the signed-in session a file on the premium SMB server is reached with. */
package com.tf.smb.cph.smb;

public class SmbSession {
    // TODO
}
