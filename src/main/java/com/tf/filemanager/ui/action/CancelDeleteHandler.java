/*
 * Cancels a running multi-item delete when the dialog that hosts its progress is closed, by
 * passing the close on to DeleteAction.cancel for the owning controller.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.DialogMode;
import com.tf.common.swing.ModalCloseListener;

/**
 * Handles cancel click during delete.
 */
class CancelDeleteHandler implements ModalCloseListener
{
    final DeleteAction controller;
    
    CancelDeleteHandler(DeleteAction controller)
    {
        this.controller = controller;
    }
    
    /**
     * Reacts to every close, whatever the mode; DeleteWorker registers this handler only when more
     * than one item is being deleted.
     */
    public void onModalClosed(DialogMode mode)
    {
        DebugLog.debug(DebugCategory.COMMON, "ModalCloseHandler.modalClosed - Cancel delete");
        DeleteAction.cancel(this.controller);
    }
}
