package com.tf.filemanager.ui;

import javax.swing.BorderFactory;

import com.tf.common.swing.DialogMode;
import com.tf.filemanager.ui.abs.FileManagerPanel;

/**
 * Runnable, queued by ConflictDialogs.showOverwriteDialog, that pads the option panel and puts it
 * into the dialog host. Only after that does it ask the host to show the dialog, so the dialog
 * never appears without its content.
 */
class ShowOverwriteTask implements Runnable {
    final OverwriteOptionPanel dialog;
    final DialogMode modalDialog;
    final FileManagerPanel host;

    ShowOverwriteTask(final OverwriteOptionPanel dialog, final DialogMode modalDialog, final FileManagerPanel host) {
        super();
        this.dialog = dialog;
        this.modalDialog = modalDialog;
        this.host = host;
    }

    public void run() {
        dialog.setBorder(BorderFactory.createEmptyBorder(30, 35, 20, 35));
        modalDialog.setContent(dialog);
        host.setDialogVisibleLater(true);
    }
}
