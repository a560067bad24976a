/* Stand-in for the suite's file library: the online storage server (NOS) answered with an error status. */
package com.tf.io.custom.provider.nos;

import java.io.IOException;

public class NosHttpException extends IOException {
    private final int statusCode;

    public NosHttpException(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
