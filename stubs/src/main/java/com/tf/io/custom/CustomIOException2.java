/* Stand-in for the suite's file library: an upload interrupted. */
package com.tf.io.custom;

import java.io.IOException;

public class CustomIOException2 extends IOException {
    public CustomIOException2(String message) {
        super(message);
    }
}
