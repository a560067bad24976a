/* Stand-in for the suite's look and feel: the current theme (the standard theme, not the large-font one, 15). */
package com.tf.common.control.laf;

import java.awt.Color;

public class TFTheme {
    private static final int STANDARD_THEME = 0;

    public static int getThemeType() {
        return STANDARD_THEME;
    }

    public static int getCurrentTheme() {
        return STANDARD_THEME;
    }

    public static int getThemeId() {
        return STANDARD_THEME;
    }

    public static Color getColor(int id) {
        return Color.GRAY;
    }

    public static Color getButtonBorderColor() {
        return new Color(0xA0A0A0);
    }

    public static Color getRolloverColor() {
        return new Color(0xDCE8F5);
    }

    public static Color getPressedColor() {
        return new Color(0xB8D0EA);
    }

    public static Color getRectangleColor() {
        return new Color(0x7DA2CE);
    }
}
