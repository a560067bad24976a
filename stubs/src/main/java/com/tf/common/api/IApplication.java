/* Stand-in for the suite's host: the application contract the desktop uses to show and quit an app. */
package com.tf.common.api;

import java.awt.Window;

public interface IApplication {
    Window getWindow();

    boolean quit(int tfQuitUI);
}
