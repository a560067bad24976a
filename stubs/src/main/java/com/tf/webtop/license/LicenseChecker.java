/* Stand-in for the suite's licence check: no licence can be had here, so it always refuses. */
package com.tf.webtop.license;

public class LicenseChecker {
    public static void check() {
        throw new IllegalStateException("No licence for the File Manager is installed.");
    }
}
