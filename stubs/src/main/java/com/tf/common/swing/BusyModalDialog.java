/* Stand-in for the suite's swing library: the File Manager's dialog host, with its busy, blocking and close states. */
package com.tf.common.swing;

import java.awt.Cursor;

import com.tf.common.kong.KongWindow;

public class BusyModalDialog extends DialogMode {

    public BusyModalDialog(KongWindow owner) {
        super(owner);
    }

    public void setActive(boolean active) {
    }

    public void setBlocking(boolean blocking) {
    }

    /** Busy shows the wait cursor over the dialog. */
    public void setBusy(boolean busy) {
        setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void setButtonsVisible(boolean visible) {
    }

    public void setCancelVisible(boolean visible) {
    }

    public void setCancelable(boolean cancelable) {
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setCloseable(boolean closable) {
        this.closable = closable;
    }

    public void setCloseEnabled(boolean closable) {
        this.closable = closable;
    }

    public void setErrorState(boolean errorState) {
    }

    public void setFinished(boolean finished) {
    }

    public void setWaiting(boolean waiting) {
    }
}
