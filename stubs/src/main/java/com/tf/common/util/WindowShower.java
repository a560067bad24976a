/* Stand-in for the suite's host: shows the window of an application on the desktop. */
package com.tf.common.util;

import java.awt.Window;

import com.tf.common.api.IApplication;

public class WindowShower {
    private static final WindowShower shower = new WindowShower();

    private IApplication application;

    public static WindowShower getShower() {
        return shower;
    }

    public void setApplication(IApplication application, Object extra) {
        this.application = application;
    }

    public void show() {
        Window window = application.getWindow();
        if (window != null) {
            window.setVisible(true);
        }
    }
}
