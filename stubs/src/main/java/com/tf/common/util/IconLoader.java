/* Stand-in for the suite's utilities: loads an icon from the classpath. */
package com.tf.common.util;

import java.net.URL;

import javax.swing.ImageIcon;

public class IconLoader {
    /** Returns the icon at the resource path (relative to the anchor class unless absolute), or null when there is none. */
    public static ImageIcon loadIcon(Class<?> anchor, String path) {
        URL url = anchor.getResource(path);
        return url == null ? null : new ImageIcon(url);
    }
}
