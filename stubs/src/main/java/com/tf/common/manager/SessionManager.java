/* Stand-in for the suite's host: the session that makes the applications' windows and starts their Kongs. */
package com.tf.common.manager;

import com.tf.common.kong.Kong;
import com.tf.common.kong.KongWindow;

public class SessionManager {
    private static final SessionManager manager = new SessionManager();

    public static SessionManager getManager() {
        return manager;
    }

    public KongApp getKongApp(int appType) {
        return new KongApp();
    }

    /** Runs the Kong's init(); the Kong is already in its window. */
    public void initializeKong(Kong kong) {
        KongWindow.initializeKong(kong);
    }

    /** One application of the desktop (4 = the File Manager). */
    public static class KongApp {
        public WindowSystem getWindowSystem() {
            return new WindowSystem();
        }
    }

    /** Makes the windows of an application. */
    public static class WindowSystem {
        public KongWindow createWindow() {
            return new KongWindow();
        }
    }
}
