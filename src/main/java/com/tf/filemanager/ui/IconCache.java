/*
 * Caches icons loaded from class-path resources, keyed by resource name. Each name is loaded once,
 * and later calls return the same Icon instance.
 */
package com.tf.filemanager.ui;

import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconCache {

  private static HashMap cache = new HashMap();

  public static Icon loadIcon(final String resName, ClassLoader loader) {
    Icon icon = null;
    // The key is the name alone, so once a name is cached, the loader passed on later calls is
    // never used.
    if (!cache.containsKey(resName)) {
      final URL resource = loader.getResource(resName);
      icon = new ImageIcon(resource);
      cache.put(resName, icon);
    } else {
      icon = (Icon) cache.get(resName);
    }
    return icon;
  }
}
