/* Stand-in for the suite's logging: the log categories. */
package com.tf.common.debug;

public enum DebugCategory {
    COMMON
}
