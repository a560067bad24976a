/*
 * Paints a small preview from a fixed background image. An arrow image is centred near the top.
 * The online image is centred at one quarter of the background width and the local image at three
 * quarters. Each image has its title centred under it. The constructor flag only picks which arrow
 * image is drawn. The preferred size is the background image's size, so layouts give the panel
 * exactly that area.
 */
package com.tf.filemanager.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

import com.tf.common.awt.ImageLoader;

class DirectionPreviewPanel extends JPanel {

    private static final String imagePathPrefix = "com/tf/filemanager/images/";

    private Image backgroundImage = ImageLoader.loadImage(imagePathPrefix + "overwrite_bg.gif");
    private Image localImage = ImageLoader.loadImage(imagePathPrefix + "img_local.png");
    private Image onlineImage = ImageLoader.loadImage(imagePathPrefix + "img_online.png");
    private Image arrowImage;

    private final String localTitle = FileManagerStrings.getString("SID_DV_LOCAL_TITLE");
    private final String onlineTitle = FileManagerStrings.getString("SID_DV_ONLINE_TITLE");

    /**
     * Pixel offsets: images start 20 pixels from the top, and each title baseline sits 5 pixels
     * plus the font ascent below its image.
     */
    private final int topMargin = 20;
    private final int labelGap = 12;
    private final int textGap = 5;

    private boolean leftToRight = true;

    /**
     * Stored but not read by any shown code of this class.
     */
    final OverwriteIssuePanel owner;

    public DirectionPreviewPanel(OverwriteIssuePanel owner, boolean leftToRight) {
        super();
        this.owner = owner;
        this.leftToRight = leftToRight;
        if (leftToRight)
            arrowImage = ImageLoader.loadImage(imagePathPrefix + "img_arrow_left2right.png");
        else
            arrowImage = ImageLoader.loadImage(imagePathPrefix + "img_arrow_right2left.png");
    };

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(backgroundImage, 0, 0, this);

        int firstX = 0;
        int nextX = 0;
        // The background width sets the layout. With Image.getWidth(this), the width is -1 until
        // it is known, and the panel as observer is repainted once loading goes on.
        nextX = backgroundImage.getWidth(this);
        firstX = (nextX-arrowImage.getWidth(this)) / 2;
        g.drawImage(arrowImage, firstX, topMargin, this);

        int top = topMargin;
        int left = 0;
        int leftPosition = 1;
        int rightPosition = 3;

        left = top;
        int onlineWidth = onlineImage.getWidth(this);
        // With a 200-pixel background and a 40-pixel image: 200*1/4 - 40/2 = 30, so the image's
        // centre sits at x=50.
        firstX = nextX * leftPosition/4 - onlineWidth/2;
        g.drawImage(onlineImage, firstX, left, this);

        int rightLeft = top;
        int localWidth = localImage.getWidth(this);
        int rightX = nextX * rightPosition/4 - localWidth/2;
        g.drawImage(localImage, rightX, rightLeft, this);

        FontMetrics fm = g.getFontMetrics();
        int gap = fm.getAscent();

        int tx = firstX;
        int ty = left + onlineImage.getHeight(this) + textGap + gap;
        int textWidth = fm.stringWidth(onlineTitle);
        int midX = 0;
        // Both branches centre the title on the image. A 60-pixel title under a 40-pixel image
        // starting at x=30 gives midX=10, so tx=20. A 20-pixel title gives midX=10, so tx=40.
        if (textWidth > onlineWidth) {
            midX = (textWidth - onlineWidth) / 2;
            tx = firstX - midX;
        } else {
            midX = (onlineWidth - textWidth) / 2;
            tx = firstX + midX;
        }

        g.drawString(onlineTitle, tx, ty);

        tx = rightX;
        ty = rightLeft + localImage.getHeight(this) + textGap + gap;
        textWidth = fm.stringWidth(localTitle);
        if (textWidth > localWidth) {
            midX = (textWidth - localWidth) / 2;
            tx = rightX - midX;
        } else {
            midX = (localWidth - textWidth) / 2;
            tx = rightX + midX;
        }

        g.drawString(localTitle, tx, ty);
    }

    @Override
    public Dimension getPreferredSize() {
        int h = backgroundImage.getHeight(this);
        int w = backgroundImage.getWidth(this);
        return new Dimension(w, h);
    }
}
