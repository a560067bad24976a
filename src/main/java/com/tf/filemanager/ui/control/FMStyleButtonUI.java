/*
 * Gives StyleButton its look. installDefaults sets a StyleButtonBorder, turns off opacity, enables
 * rollover and sets margins. paint draws a background that depends on whether the button is
 * enabled, on its gradient flag and colors, and on the model's pressed, selected and rollover
 * states, then lays out and draws the icon and text. The layout rectangles are static and shared
 * by every instance, paint resets them on each call, and the rounded-shape helpers read viewRect.
 */
package com.tf.filemanager.ui.control;

import com.tf.common.awt.GraphicsUtil;
import com.tf.common.control.laf.TFTheme;
import com.tf.filemanager.ui.UiConstants;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

public class FMStyleButtonUI extends BasicButtonUI {

    /**
     * Theme colors are read once per delegate; paintRollover and paintPressed skip any that are
     * null.
     */
    protected final Color _rolloverColor = TFTheme.getRolloverColor();
    protected final Color _pressedColor = TFTheme.getPressedColor();
    protected final Color _rectangleColor = TFTheme.getRectangleColor();

    /**
     * Flat fill used by paintDisabled when a disabled button has its gradient turned off.
     */
    protected final Color _disableBackgroundColor = new Color(0xCC, 0xCC, 0xCC);
    protected final Color _disableForegroundColor = new Color(0x65, 0x65, 0x65);

    public FMStyleButtonUI() {
        super();
    }

    public static ComponentUI createUI(JComponent c) {
        return new FMStyleButtonUI();
    }

    protected void installDefaults(AbstractButton b) {

        super.installDefaults(b);

        b.setBorder(new StyleButtonBorder());
        // A non-opaque button is not filled over its whole bounds by update, so the parent shows
        // around the rounded corners.
        b.setOpaque(false);
        // Rollover must be enabled for model.isRollover to report hovering, which selects the
        // rollover overlay in paint.
        b.setRolloverEnabled(true);
        // StyleButtonBorder adds its line thickness to this margin, so with thickness 1 the
        // content gets 4 pixels at top and bottom and 11 at each side.
        b.setMargin(new Insets(3, 10, 3, 10));

    }

    private static Rectangle viewRect = new Rectangle();
    private static Rectangle textRect = new Rectangle();
    private static Rectangle iconRect = new Rectangle();

    public void paint(Graphics g, JComponent c) {

        super.paint(g, c);

        // Precondition: the component must be a StyleButton, because its gradient flag and colors
        // drive the background.
        StyleButton b = (StyleButton) c;

        int dx = 0;
        int dy = 0;

        ButtonModel model = b.getModel();
        FontMetrics fm = g.getFontMetrics();

        // With dx and dy at zero, viewRect spans the whole button; the icon and text rectangles
        // are cleared before layoutCompoundLabel fills them.
        viewRect.x = viewRect.y = 0;
        viewRect.width = b.getWidth() - dx;
        viewRect.height = b.getHeight() - dy;
        textRect.x = textRect.y = textRect.width = textRect.height = 0;
        iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;

        if (!b.isEnabled()) {
            // When either color is unset, that color alone falls back to UiConstants.getLightBlue
            // or getBlue.
            if (b.isGradientPainted()) {
                Color color = b.getStartColor();
                Color color2 = b.getEndColor();
                if (color == null)
                    color = UiConstants.getLightBlue();
                if (color2 == null)
                    color2 = UiConstants.getBlue();
                // The gradient is inset one pixel on each side, so a 100 by 30 button gets a 98 by
                // 28 area; every call here passes the end color before the start color.
                GraphicsUtil.paintGradient(3, g,
                        1, 1, b.getWidth() - 2, b.getHeight() - 2, color2, color);
            } else {
                paintDisabled(g, b);
            }
        } else {

            // The base gradient is painted first, so the pressed or rollover overlay below lands
            // on top of it.
            if (b.isGradientPainted()) {
                Color color = b.getStartColor();
                Color color2 = b.getEndColor();
                if (color == null)
                    color = UiConstants.getPaleBlue();
                if (color2 == null)
                    color2 = UiConstants.getMidBlue();
                GraphicsUtil.paintGradient(3, g,
                        1, 1, b.getWidth() - 2, b.getHeight() - 2, color2, color);
            }

            // && binds before ||, so this reads (armed and pressed) or selected, and a selected
            // button keeps the pressed look after release.
            if (model.isArmed() && model.isPressed() || model.isSelected()) {
                ColorUIResource start = new ColorUIResource(116, 174, 216);
                ColorUIResource end = new ColorUIResource(58, 155, 207);
                // The overlay is split at half height, 15 for a 30-pixel button, with its own
                // gradient for each half.
                GraphicsUtil.paintGradient(3, g,
                        1, 1, b.getWidth() - 2, b.getHeight() / 2, end, start);

                ColorUIResource start2 = new ColorUIResource(44, 149, 205);
                ColorUIResource end2 = new ColorUIResource(234, 241, 255);
                GraphicsUtil.paintGradient(3, g, 1, b.getHeight() / 2,
                        b.getWidth() - 2, b.getHeight() - 2, end2, start2);

            } else if (model.isRollover()) {
                // Rollover applies only when the button is neither pressed nor selected, because
                // the else-if gives those states priority.
                ColorUIResource start = new ColorUIResource(135, 193, 227);
                ColorUIResource end = new ColorUIResource(40, 178, 221);
                GraphicsUtil.paintGradient(3, g,
                        1, 1, b.getWidth() - 2, b.getHeight() / 2, end, start);

                ColorUIResource start2 = new ColorUIResource(0, 170, 219);
                ColorUIResource end2 = new ColorUIResource(153, 208, 236);
                GraphicsUtil.paintGradient(3, g, 1, b.getHeight() / 2,
                        b.getWidth() - 2, b.getHeight() - 2, end2, start2);

            }

            if (b.isFocusOwner())
                paintFocusDashes(g, b);
        }

        g.setFont(c.getFont());

        // Places iconRect and textRect inside viewRect from the alignments and text position, and
        // returns the text to draw; the icon-text gap is 0 when there is no text.
        String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(), b.getIcon(),
                b.getVerticalAlignment(), b.getHorizontalAlignment(),
                b.getVerticalTextPosition(), b.getHorizontalTextPosition(), viewRect, iconRect,
                textRect, b.getText() == null ? 0 : b.getIconTextGap());

        /* Paint the button */

        clearTextShiftOffset();

        if (model.isArmed() && model.isPressed()) {
            paintButtonPressed(g, b);
        }

        // Draw the Icon
        if (b.getIcon() != null) {
            paintIcon(g, c, iconRect);
        }

        // Draw the Text
        if (text != null && !(text.equals(""))) {
            // HTML text is drawn through the View that BasicHTML stores as a client property;
            // plain text goes through paintText.
            View v = (View) c.getClientProperty(BasicHTML.propertyKey);
            if (v != null) {
                v.paint(g, textRect);
            } else {
                paintText(g, b, textRect, text);
            }
        }

        if (b.isFocusPainted() && b.hasFocus()) {
            // paint UI for focus
            paintFocus(g, b, viewRect, textRect, iconRect);
        }
    }

    private void paintFocusDashes(Graphics g, AbstractButton b) {

        int width = b.getWidth();
        int height = b.getHeight();

        g.setColor(Color.black);
        // Inset 2 pixels on each side: an 80 by 30 button gets dashes at (2,2) sized 76 by 26.
        BasicGraphicsUtils.drawDashedRect(g, 2, 2, width - 4, height - 4);

    }

    private void paintRollover(Graphics g, AbstractButton b) {

        if (_rolloverColor != null)
            fillRoundBackground(g, _rolloverColor);

        if (_rectangleColor != null)
            drawRoundBorder(g, _rectangleColor);

    }

    private void paintPressed(Graphics g, AbstractButton b) {

        if (_pressedColor != null)
            fillRoundBackground(g, _pressedColor);

        if (_rectangleColor != null)
            drawRoundBorder(g, _rectangleColor);

    }

    private void paintDisabled(Graphics g, AbstractButton b) {

        g.setColor(_disableBackgroundColor);
        // Starts at (1,1), is 3 pixels narrower and shorter than the button, and has corner arcs
        // of 6, so 80 by 30 gives 77 by 27.
        g.fillRoundRect(1, 1, b.getWidth() - 2 - 1, b.getHeight() - 2 - 1, 6, 6);

    }

    private void drawRoundBorder(Graphics g, Color color) {

        g.setColor(color);
        // Subtracting 1 keeps the right and bottom edges on the last pixel rather than past it.
        g.drawRoundRect(viewRect.x, viewRect.y, viewRect.width - 1, viewRect.height - 1, 6, 6);
    }

    private void fillRoundBackground(Graphics g, Color color) {

        g.setColor(color);
        g.fillRoundRect(viewRect.x, viewRect.y, viewRect.width - 1, viewRect.height - 1, 6, 6);
    }
}
