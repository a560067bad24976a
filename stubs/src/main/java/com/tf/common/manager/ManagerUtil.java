/* Stand-in for the suite's host: the keys of the suite's editors (1 Calc, 2 Write, 3 Show). */
package com.tf.common.manager;

import java.util.Locale;

import com.tf.webtop.launcher.LauncherType;

public class ManagerUtil {
    public static String getKey(int appType) {
        switch (appType) {
            case 1:
                return "calc";
            case 2:
                return "write";
            case 3:
                return "show";
            default:
                return null;
        }
    }

    public static String getTypeId(int appType) {
        return getKey(appType);
    }

    /** The key of the editor that opens files with this extension, or null. */
    public static String resolveKey(String extension) {
        for (LauncherType type : LauncherType.values()) {
            if (type.supportsPath(extension)) {
                return type.name().toLowerCase(Locale.ROOT);
            }
        }
        return null;
    }
}
