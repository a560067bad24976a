/* Stand-in for the suite's file library: an I/O error whose message is shown to the user. */
package com.tf.io.custom;

import java.io.IOException;

public class CustomIOException extends IOException {
    public CustomIOException(String message) {
        super(message);
    }
}
