/* Stand-in for the suite's launch tracking: logs the start and end of an application's launch. */
package com.tf.webtop.util;

import java.util.HashMap;
import java.util.Map;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

public class LaunchTracker {
    private static final Map<String, Long> starts = new HashMap<>();

    public static synchronized void begin(String app) {
        starts.put(app, System.currentTimeMillis());
        DebugLog.info(DebugCategory.COMMON, "LaunchTracker : " + app + " launching");
    }

    public static synchronized void end(String app) {
        Long start = starts.remove(app);
        DebugLog.info(DebugCategory.COMMON, "LaunchTracker : " + app + " launched"
                + (start == null ? "" : " in " + (System.currentTimeMillis() - start) + " ms"));
    }
}
