/* Stand-in for the suite's graphics library: gradient painting. */
package com.tf.common.awt;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class GraphicsUtil {
    /** Fills the rectangle with a gradient from c1 to c2; type 3 runs top to bottom, any other left to right. */
    public static void paintGradient(int type, Graphics g, int x, int y, int w, int h, Color c1, Color c2) {
        Graphics2D g2 = (Graphics2D) g.create();
        if (type == 3) {
            g2.setPaint(new GradientPaint(x, y, c1, x, y + h, c2));
        } else {
            g2.setPaint(new GradientPaint(x, y, c1, x + w, y, c2));
        }
        g2.fillRect(x, y, w, h);
        g2.dispose();
    }
}
