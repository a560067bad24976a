package com.tf.filemanager.ui.control;

import com.tf.common.control.laf.TFTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.LineBorder;

/**
 * One-pixel rounded border for StyleButton that switches to a grey line when the button is
 * disabled.
 */
public class StyleButtonBorder extends LineBorder {

    private final Color disabledBorderColor = new Color(0x99, 0x99, 0x99);

    public StyleButtonBorder() {
        super(TFTheme.getButtonBorderColor(), 1);
    }

    public StyleButtonBorder(Color color, int thickness) {
        super(color, thickness);
    }

    /**
     * Returns the insets of the border. This is used so that layout managers
     * can determine what size to make components and where to place them.
     * 
     * @param c
     *            the component for which this border insets value applies
     */
    public Insets getBorderInsets(Component c) {

        // A new Insets is made on each call, so callers may change the result.
        return getBorderInsets(c, new Insets(0, 0, 0, 0));

    }

    /**
     * Reports the button margin plus the line thickness, so the margin acts as padding. With the
     * margin set by FMStyleButtonUI and a thickness of 1, this gives 4, 11, 4, 11. Components
     * without a margin get the thickness alone.
     */
    public Insets getBorderInsets(Component c, Insets insets) {

        Insets margin = null;
        if (c instanceof AbstractButton) {
            margin = ((AbstractButton) c).getMargin();
        }

        insets.top = (margin != null ? margin.top : 0) + thickness;
        insets.left = (margin != null ? margin.left : 0) + thickness;
        insets.bottom = (margin != null ? margin.bottom : 0) + thickness;
        insets.right = (margin != null ? margin.right : 0) + thickness;

        return insets;
    }

    /**
     * Paints the border for the specified component with the specified position
     * and size.
     * 
     * @param c
     *            the component for which this border is being painted
     * @param g
     *            the paint graphics
     * @param x
     *            the x position of the painted border
     * @param y
     *            the y position of the painted border
     * @param width
     *            the width of the painted border
     * @param height
     *            the height of the painted border
     */
    // 굳이 LineBorder를 상속해서 paintBorder도 수정하는 이유는 
    // disabled 상태의 border color를 다르게 하기 위해서다..
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        
    	// Other components still get the insets but no line is drawn.
    	if(c instanceof StyleButton) {
            // ok, We need to paint this type of button
    	} else {
    		// Don't know how to paint this button
    		return;    		
    	}
    	
    	// The previous color is restored afterwards so later painting with the same Graphics is
    	// unaffected.
    	Color oldColor = g.getColor();

        StyleButton b = (StyleButton) c;
        if (b.isEnabled()) {
            g.setColor(lineColor);
        }

        else if (!b.isEnabled()) {
            g.setColor(disabledBorderColor);
        }

        // The 6-pixel arc matches the rounded fills in FMStyleButtonUI.
        g.drawRoundRect(x, y, width - 1, height - 1, 6, 6);
        g.setColor(oldColor);
    }
}
