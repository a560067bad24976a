/*
 * Drives the deletion of the selected file-manager items. actionPerformed checks an OEM hook, the
 * login state and the targets, then pauses syncing. It either asks for confirmation at once or
 * first waits for an active sync to stop, after which stop() shows the confirmation. Subclasses
 * supply the targets, texts, deletability test and per-item deletion. The helper classes in this
 * package read and set the worker and close listener through the static accessors.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.oem.OemHooks;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.common.swing.ModalCloseListener;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.ui.FileManagerHolder;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.IconCache;
import com.tf.filemanager.ui.MessagePanel;
import com.tf.filemanager.ui.MessageProgressPanel;
import com.tf.filemanager.ui.Stoppable;
import com.tf.filemanager.ui.WideMessagePanel;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Implementation of deletion.
 */
public abstract class DeleteAction extends FileManagerAction implements Stoppable {

    /**
     * Thread started by ConfirmDeleteAction; cancelWorker interrupts it.
     */
    private Thread worker;

    /**
     * Listener registered on the dialog host during multi-item deletes, so that closing the dialog
     * cancels the worker.
     */
    private ModalCloseListener closeListener;

    protected FileManagerPanel view;

    private ActionEvent lastEvent;

    /**
     * Items returned by getTargets; DeleteWorker walks them by index and casts each one to
     * FileItem.
     */
    protected List selectedItems;

    protected MessagePanel panel;
    /**
     * Created by ConfirmDeleteAction before the worker starts, so it is set whenever the worker is
     * alive.
     */
    protected MessageProgressPanel progress;

    
    public DeleteAction(FileManagerPanel view) {
        this.view = view;
    }


    /** {@inheritDoc} */
    // Package
    @Override
    abstract String getIconPath();


    /** {@inheritDoc} */
    // Package
    @Override
    abstract String getName();


    abstract String getNotLoggedInMessage();


    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent e) {

        // The hook vetoes the delete only by returning Boolean.FALSE; a null result or TRUE lets
        // it go on.
        Boolean result = (Boolean) OemHooks.invoke("manager.beforeDeleteFileFoderUI", e);
        if (result != null && result.booleanValue() == false) {
            return;
        }
        
        // When not logged-in
        if (!ManagerRegistry.getInstance().getLoginConfig().isLoggedIn()) {
        	String message = getNotLoggedInMessage();
        	view.showErrorMessage(FileManagerStrings.getString("SID_FILEFOLDER_ERROR_TITLE"), message);
			view.getDialogHost().setMode(DialogMode.MESSAGE);
			((BusyModalDialog)view.getDialogHost()).setClosable(true);
			view.setDialogVisibleLater(true);

            return;
        }

		// With no targets the method returns before touching sync, so nothing needs to be
		// restored.
		selectedItems = getTargets(e);
		if (selectedItems == null || selectedItems.size() <= 0) {
			return;
		}

        // Sync is paused before asking; ResetAction resumes it on No, and DeleteWorker resumes it
        // after Yes.
        view.getManager().stopAutoSync();
        view.getManager().stopPeriodicSync();

        // While a sync runs, a waiting dialog is shown and this action is registered as the
        // Stoppable handler, so its stop() shows the confirmation once syncing has ended.
        if (view.isSyncActive()) {
        	((BusyModalDialog)view.getDialogHost()).setWaiting(true);
            view.setDialogVisibleLater(true);

            FileManagerHolder.setHandler(this);
            view.stopSyncing();
            lastEvent = e;

        } else {
            if (selectedItems != null && selectedItems.size() > 0) {
        		showConfirm(getTitle(selectedItems), getMessage(selectedItems));
            }
        }
    }


    /** {@inheritDoc} */
    public void stop() {
        // Runs as the handler registered in actionPerformed. It posts the confirmation to the
        // event thread, then clears the registration so that later stops no longer reach this
        // action.
        if (selectedItems != null && selectedItems.size() > 0) {
            SwingUtilities.invokeLater(new ShowConfirmRunnable(this));
        }

        FileManagerHolder.setHandler(null);
    }


    abstract List getTargets(ActionEvent e);


    abstract String getTitle(List fileItems);


    abstract String getMessage(List fileItems);


    abstract boolean isDeletable(CompareResult result);


    /**
     * Builds a Yes/No message panel: Yes starts the delete through ConfirmDeleteAction, and No
     * undoes the sync pause through ResetAction.
     */
    protected void showConfirm(String title, String message) {
		Icon icon = IconCache.loadIcon("com/tf/filemanager/images/icon_trash.png", getClass().getClassLoader());
		JButton yes = new JButton(FileManagerStrings.getString("SID_YES"));
		yes.addActionListener(new ConfirmDeleteAction(this));
		JButton no = new JButton(FileManagerStrings.getString("SID_NO"));
		no.addActionListener(new ResetAction(this));
		
		JButton[] options = new JButton[] {yes, no };
    	WideMessagePanel panel = new WideMessagePanel(message, icon, options);

    	view.getDialogHost().setTitle(title);
		view.getDialogHost().setMode(DialogMode.MESSAGE);
		view.getDialogHost().setContent(panel);
		((BusyModalDialog)(view.getDialogHost())).setClosable(true);
		view.setDialogVisibleLater(true);

	}


	/**
	 * DeleteWorker calls this once with null in its finally block, whether the run finished, was
	 * cancelled or failed.
	 */
	abstract void deleteItem(FileItem fileItem);


    /**
     * Only a live worker is interrupted; the cancel button is disabled so a second cancel cannot
     * be issued while the worker finishes its current item.
     */
    private void cancelWorker() {
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
            progress.showMessage(FileManagerStrings.getString("MSG_CANCELING"));
            progress.setCancelEnabled(false);
        }
    }


    /**
     * These static accessors let the package's helper classes reach the private worker and
     * close-listener fields; each setter returns the value it stores.
     */
    static Thread setWorker(DeleteAction action, Thread worker) {
        action.worker = worker;
        return worker;
    }


    static Thread getWorker(DeleteAction action) {
        return action.worker;
    }


    static void cancel(DeleteAction action) {
        action.cancelWorker();
    }


    static ModalCloseListener setCloseListener(DeleteAction action, ModalCloseListener closeListener) {
        action.closeListener = closeListener;
        return closeListener;
    }


    static ModalCloseListener getCloseListener(DeleteAction action) {
        return action.closeListener;
    }
}
