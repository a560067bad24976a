/* Stand-in for the suite's desktop notifications: hands out a fresh notifier for each message. */
package com.tf.common.control.notifier;

public class NotifierManager {
    public static Notifier getNotifier() {
        return new Notifier();
    }
}
