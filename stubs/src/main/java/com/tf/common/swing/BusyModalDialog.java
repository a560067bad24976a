/* Stand-in for the suite's swing library: the File Manager's dialog host, with its busy, blocking and close states. */
package com.tf.common.swing;

import java.awt.Cursor;

import com.tf.common.kong.KongWindow;

public class BusyModalDialog extends DialogMode {
    private boolean active;
    private boolean blocking;
    private boolean busy;
    private boolean buttonsVisible = true;
    private boolean cancelVisible = true;
    private boolean cancelable = true;
    private boolean errorState;
    private boolean finished;
    private boolean waiting;

    public BusyModalDialog(KongWindow owner) {
        super(owner);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    /** Busy shows the wait cursor over the dialog. */
    public void setBusy(boolean busy) {
        this.busy = busy;
        setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void setButtonsVisible(boolean visible) {
        this.buttonsVisible = visible;
    }

    public void setCancelVisible(boolean visible) {
        this.cancelVisible = visible;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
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
        this.errorState = errorState;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }
}
