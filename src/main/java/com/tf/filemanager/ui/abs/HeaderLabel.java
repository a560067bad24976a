/*
 * Table-header style label with text left of any icon, centered, and no border; its font and
 * foreground come from the look-and-feel table header defaults and are reapplied on every
 * updateUI.
 */
package com.tf.filemanager.ui.abs;

import com.tf.common.control.laf.TFTheme;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

class HeaderLabel extends JLabel {
  final FileBrowserPanel owner;

  HeaderLabel(FileBrowserPanel owner, String text) {
    super(text);
    this.owner = owner;
    setHorizontalTextPosition(LEFT);
    setHorizontalAlignment(CENTER);
    setBorder(BorderFactory.createEmptyBorder());
  }

  public void updateUI() {
    super.updateUI();
    applyFont();

    setForeground(UIManager.getColor("TableHeader.foreground"));
  }

  /**
   * Only theme 15 enlarges the header font to 20 points; wrapping it in a FontUIResource lets the
   * next look-and-feel update replace it.
   */
  private void applyFont() {
    int theme = TFTheme.getCurrentTheme();
    if (theme != 15) return;

    Font font = UIManager.getFont("TableHeader.font");
    setFont(new FontUIResource(font.deriveFont(20.0F)));
  }
}
