/*
 * A JButton always drawn by FMStyleButtonUI, which reads the gradient flag and the optional start
 * and end colors held here; a null color makes the UI use a UiConstants default.
 */
package com.tf.filemanager.ui.control;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

public class StyleButton extends JButton {

    protected Color startColor;
    protected Color endColor;
    /**
     * On by default, so the gradient background is drawn unless turned off.
     */
    protected boolean gradientPainted = true;

    public StyleButton() {
        super();
    }

    public StyleButton(Action a) {
        super(a);
    }

    public void setUI(ButtonUI ui) {
        // The passed delegate is ignored, so look-and-feel changes still install FMStyleButtonUI.
        super.setUI(new FMStyleButtonUI());
    }

    public Dimension getPreferredSize() {

        Dimension dim = super.getPreferredSize();
        // Width comes from the UI's computation, but height is always 30, whatever the font or
        // icon.
        dim.height = 30;

        return dim;

    }

    public void setGradientPainted(boolean gradientPainted) {
        this.gradientPainted = gradientPainted;
    }

    public boolean isGradientPainted() {
        return gradientPainted;
    }

    public void setStartColor(Color startColor) {
        this.startColor = startColor;
    }

    public Color getStartColor() {
        return startColor;
    }

    public void setEndColor(Color endColor) {
        this.endColor = endColor;
    }

    public Color getEndColor() {
        return endColor;
    }

}
