/* Stand-in for the suite's launcher: its editors (a new document is only logged: see ManagerRegistry). */
package com.tf.webtop.launcher;

public enum LauncherApp {
    WRITE, CALC, SHOW;

    public boolean isEnabled() {
        return true;
    }
}
