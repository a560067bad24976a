/* Stand-in for the suite's graphics library: loads an image from the classpath. */
package com.tf.common.awt;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageLoader {
    /** Returns the image at the classpath resource, or null when there is none. */
    public static Image loadImage(String resource) {
        URL url = ImageLoader.class.getClassLoader().getResource(resource);
        return url == null ? null : new ImageIcon(url).getImage();
    }
}
