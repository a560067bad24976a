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
    final DeleteAction2 controller;
    
    CancelDeleteHandler(DeleteAction2 controller)
    {
        this.controller = controller;
    }
    
    public void onModalClosed(DialogMode mode)
    {
        DebugLog.debug(DebugCategory.COMMON, "ModalCloseHandler.modalClosed - Cancel delete");
        DeleteAction2.cancel(this.controller);
    }
}
