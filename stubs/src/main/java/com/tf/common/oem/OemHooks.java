/* Stand-in for the suite's OEM customisation point: no hook is installed, so every hook answers null (default behaviour). */
package com.tf.common.oem;

public class OemHooks {
    public static Object invoke(String hookName, Object arg) {
        return null;
    }

    public static Object invokeHook(String hookName, Object arg) {
        return null;
    }
}
