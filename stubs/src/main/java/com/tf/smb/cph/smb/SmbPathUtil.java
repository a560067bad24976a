/* Stand-in for the suite's SMB library: path helpers for the premium SMB server. */
package com.tf.smb.cph.smb;

public class SmbPathUtil {
    public static String normalize(String serverPath) {
        return null; // TODO
    }
}
