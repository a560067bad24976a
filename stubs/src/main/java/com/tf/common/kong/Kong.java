/* Stand-in for the suite's host: the content panel of one application, held by a KongWindow. */
package com.tf.common.kong;

import javax.swing.JPanel;

public abstract class Kong extends JPanel {
    private KongWindow kongWindow;

    /** Builds the content; the host calls it once the Kong is in its window. */
    protected abstract void init();

    /** Releases the content; the host calls it when the window closes. */
    protected abstract void dispose();

    public abstract String getTitle();

    public KongWindow getKongWindow() {
        return kongWindow;
    }

    void setKongWindow(KongWindow kongWindow) {
        this.kongWindow = kongWindow;
    }

    /** Sets the title of the window that holds this Kong. */
    public void setDocumentTitle(String title) {
        if (kongWindow != null) {
            kongWindow.setTitle(title);
        }
    }
}
