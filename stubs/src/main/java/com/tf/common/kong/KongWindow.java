/* Stand-in for the suite's host: the desktop window that holds one Kong. */
package com.tf.common.kong;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import com.tf.common.api.IApplication;

public class KongWindow extends JFrame {
    /** The host's close operation: dispose the window and its application. */
    private static final int DISPOSE_APP_ON_CLOSE = 11;

    private Kong kong;

    public KongWindow() {
        setSize(900, 600);
        setLocationByPlatform(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (kong != null) {
                    if (kong instanceof IApplication) {
                        ((IApplication) kong).quit(0);
                    }
                    kong.dispose();
                }
            }
        });
    }

    /** Puts the Kong in the window and gives it its back-reference to the window. */
    public void setKong(Kong kong) {
        this.kong = kong;
        kong.setKongWindow(this);
        getContentPane().add(kong, BorderLayout.CENTER);
    }

    /** Accepts the host's code 11 (dispose the window and its application) beside JFrame's own codes. */
    @Override
    public void setDefaultCloseOperation(int operation) {
        super.setDefaultCloseOperation(operation == DISPOSE_APP_ON_CLOSE ? DISPOSE_ON_CLOSE : operation);
    }

    /** Runs the Kong's init(), which is protected; the session manager calls it through here. */
    public static void initializeKong(Kong kong) {
        kong.init();
    }
}
