/* Stand-in for the suite's file library: a transfer interrupted. */
package com.tf.io.custom;

import java.io.IOException;

public class IOInterruptedException extends IOException {
    public IOInterruptedException(String message) {
        super(message);
    }
}
