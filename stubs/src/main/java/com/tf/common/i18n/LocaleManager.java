/* Stand-in for the suite's i18n: the locale used to format dates and pick resources (the JVM's default locale). */
package com.tf.common.i18n;

import java.util.Locale;

public class LocaleManager {
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
