/* Stand-in for the suite's utilities: a resource bundle of strings; a missing string gives its key. */
package com.tf.common.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

public class StringResources {
    private final ResourceBundle bundle;

    private StringResources(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public static StringResources load(String baseName, Locale locale, ClassLoader loader) {
        try {
            return new StringResources(ResourceBundle.getBundle(baseName, locale, loader));
        } catch (MissingResourceException e) {
            DebugLog.warn(DebugCategory.COMMON, "StringResources.load : no bundle " + baseName + ", the keys are shown");
            return new StringResources(null);
        }
    }

    public String getString(String key) {
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    }
}
