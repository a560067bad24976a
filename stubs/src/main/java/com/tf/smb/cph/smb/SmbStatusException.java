/* Stand-in for the suite's SMB library: the premium SMB server answered with an error status. */
package com.tf.smb.cph.smb;

import java.io.IOException;

public class SmbStatusException extends IOException {
    private final int statusCode;

    public SmbStatusException(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
