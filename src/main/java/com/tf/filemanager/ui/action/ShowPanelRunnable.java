/*
 * Replaces the delete controller's panel with a new WideMessagePanel built from the given name,
 * icon and button. It then sets up the dialog host in this order: DeleteAction's close listener,
 * the worker's action listener, content mode, the label as message, and the new panel as content.
 * Finally it shows the buttons and makes the dialog visible.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.ui.WideMessagePanel;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Runnable class to switch into wide panel.
 */
class ShowPanelRunnable implements Runnable {
    final DeleteWorker owner;

    final Icon icon;
    final String name;
    final JButton button;
    final String label;
    
	ShowPanelRunnable(DeleteWorker owner, String name, Icon icon, JButton button, String label){
        this.owner = owner;
        this.name = name;
        this.icon = icon;
        this.button = button;
        this.label = label;
    }
    
    public void run() {
        // Stored in the controller's panel field, replacing any earlier panel.
        owner.controller.panel = new WideMessagePanel(name, icon, button);
        owner.controller.view.getDialogHost().setDialog(DeleteAction.getCloseListener(owner.controller));
        owner.controller.view.getDialogHost().setActionListener(owner.listener);
        owner.controller.view.getDialogHost().setMode(DialogMode.CONTENT);
        // label fills the host's message area, while name was passed to the panel itself.
        owner.controller.view.getDialogHost().setMessage(label);
        owner.controller.view.getDialogHost().setContent(owner.controller.panel);
        ((BusyModalDialog)owner.controller.view.getDialogHost()).setButtonsVisible(true); 
        owner.controller.view.setDialogVisibleLater(true);
    }
}
