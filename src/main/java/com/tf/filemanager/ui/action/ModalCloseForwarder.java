/*
 * Wakes a DeleteWorker blocked in showError when the modal dialog closes, by calling
 * DeleteWorker.signalDone for it.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.swing.DialogMode;
import com.tf.common.swing.ModalCloseListener;

class ModalCloseForwarder implements ModalCloseListener
{
    final DeleteWorker worker;
    
    ModalCloseForwarder(DeleteWorker worker)
    {
        this.worker = worker;
    }
    
    public void onModalClosed(DialogMode mode)
    {
        DeleteWorker.signalDone(worker);
    }
}
