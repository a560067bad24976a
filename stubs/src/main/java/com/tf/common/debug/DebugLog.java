/* Stand-in for the suite's logging: writes every entry to standard error. */
package com.tf.common.debug;

public class DebugLog {
    public static void debug(DebugCategory category, String message) {
        write("DEBUG", category, message, null);
    }

    public static void info(DebugCategory category, String message) {
        write("INFO", category, message, null);
    }

    public static void warn(DebugCategory category, String message) {
        write("WARN", category, message, null);
    }

    public static void log(DebugCategory category, String message) {
        write("LOG", category, message, null);
    }

    public static void logMessage(DebugCategory category, String message) {
        write("LOG", category, message, null);
    }

    public static void log(DebugCategory category, String message, Throwable t) {
        write("LOG", category, message, t);
    }

    public static void error(DebugCategory category, String message, Throwable t) {
        write("ERROR", category, message, t);
    }

    public static void logError(DebugCategory category, String message, Throwable t) {
        write("ERROR", category, message, t);
    }

    public static void logException(DebugCategory category, String message, Throwable t) {
        write("ERROR", category, message, t);
    }

    /** Whether the debug pop-ups are on: they are not. */
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    private static synchronized void write(String level, DebugCategory category, String message, Throwable t) {
        System.err.println("[" + level + "] " + category + ": " + message);
        if (t != null) {
            t.printStackTrace(System.err);
        }
    }
}
