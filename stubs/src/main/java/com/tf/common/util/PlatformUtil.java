/* Stand-in for the suite's utilities: platform flags of a plain desktop (no tablet, double-click to open, no opaque panels required). */
package com.tf.common.util;

public class PlatformUtil {
    /** Whether the suite is shutting down: it never is while the File Manager runs. */
    public static boolean isAppClosing() {
        return false;
    }

    public static boolean isSingleClickOpen() {
        return false;
    }

    public static boolean isTablet() {
        return false;
    }

    public static boolean requiresOpaquePanels() {
        return false;
    }

    public static boolean useOpaquePanels() {
        return false;
    }
}
