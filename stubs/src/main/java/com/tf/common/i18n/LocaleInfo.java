/* Stand-in for the suite's i18n: the locale of the user interface (the JVM's default locale). */
package com.tf.common.i18n;

import java.util.Locale;

public class LocaleInfo {
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
