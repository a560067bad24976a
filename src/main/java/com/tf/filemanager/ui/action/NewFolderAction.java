/*
 * Asks the user for a folder name and creates that folder under the selected tree folder through a
 * CreateFolderWorker shown in a progress dialog. actionPerformed checks the hook, the login and
 * the selection, reads the name, then stops syncing. If a sync is running, it registers itself
 * with FileManagerHolder and waits, and stop() later resumes creation on the event thread.
 * folderName is kept between these calls and feeds the progress message, addFolderNode and
 * buildPath.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.oem.OemHooks;
import com.tf.common.swing.BackgroundTask;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.ItemIssueBase;
import com.tf.filemanager.sync.result.LinkedSuccessIssue;
import com.tf.filemanager.ui.FileManagerHolder;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FolderTreeBuilder;
import com.tf.filemanager.ui.MessageProgressPanel;
import com.tf.filemanager.ui.Stoppable;
import com.tf.filemanager.ui.WideProgressPanel;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.event.ActionEvent;
import java.util.regex.Matcher;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Creates a new folder under the selected folder.
 */
public class NewFolderAction extends FileManagerAction implements Stoppable {

    private FileManagerPanel view;

    /**
     * Name typed in the dialog, lower-cased in mode 1; showCreating, addFolderNode and buildPath
     * all read it.
     */
    private String folderName;
    private MessageProgressPanel progress;

    public NewFolderAction(FileManagerPanel view) {
        this.view = view;
    }


    /** {@inheritDoc} */
    // Package
    @Override
    String getIconPath() {
        return null;
    }


    /** {@inheritDoc} */
    // Package
    @Override
    String getName() {
        return FileManagerStrings.getString("SID_CREATE");
    }


    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Only a FALSE result from the hook stops the action.
        Boolean result = (Boolean) OemHooks.invoke("manager.beforeNewFolderUI", e);
        if (result != null && result.booleanValue() == false) {
            return;
        }
        
        // When not logged-in
        if (!ManagerRegistry.getInstance().getLoginConfig().isLoggedIn()) {
            // The dialog is switched to message mode and made closable so the user can dismiss the
            // warning; nothing is created.
            String message = FileManagerStrings.getString("MSG_FOLDER_CREATE_RENAME_WARNING") + "\n" //$NON-NLS-1$ 
                + FileManagerStrings.getString("MSG_LOGIN_WARNING");
            view.showErrorMessage(FileManagerStrings.getString("SID_CREATE_FOLDER_TITLE"), message);
            view.getDialogHost().setMode(DialogMode.MESSAGE);
            ((BusyModalDialog) view.getDialogHost()).setClosable(true);
            view.setDialogVisibleLater(true);

            return;
        }

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) view.getContentView().getFolderTree().getSelectionModel()
                .getSelectionPath().getLastPathComponent();
        Object selectedFolder = treeNode.getUserObject();
        // Only a FolderItem can take a new child folder; any other selection returns silently.
        if (!(selectedFolder instanceof FolderItem)) {
        	return;
        }

        Object[] options = {
        		FileManagerStrings.getString("SID_OK"),
        		FileManagerStrings.getString("SID_CANCEL")};
		
		// Custom OK and Cancel labels replace the look-and-feel defaults, so getValue later
		// returns one of these two objects, compared by identity.
		JOptionPane pane = new JOptionPane(
			FileManagerStrings.getString("SID_CREATE_FOLDER_NAME"),
			JOptionPane.PLAIN_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION,
			null,
			options,
			options[0]);

        pane.setWantsInput(true);
        // createDialog returns a modal dialog, so setVisible blocks until a button is pressed or
        // the window closes.
        JDialog dialog = pane.createDialog(view.getWindow(), FileManagerStrings.getString("SID_CREATE_FOLDER"));
        pane.selectInitialValue();
        dialog.setVisible(true);
        dialog.dispose();

        // checking whether canceled or not
    	Object selectedValue = pane.getValue();
    	// Only the Cancel button is handled here; any other way of closing falls through to the
    	// name check below.
    	if (selectedValue == options[1]) {
    		return;
    	}

        folderName = (String) pane.getInputValue();

        String defaultValue = (String) JOptionPane.UNINITIALIZED_VALUE;
        // Empty input, or input matching the UNINITIALIZED_VALUE marker ignoring case, means no
        // name was given.
        if (folderName == null || folderName.equalsIgnoreCase("") || folderName.equalsIgnoreCase(defaultValue)) { //$NON-NLS-1$
            return;
		}
		
		// Folder names are lower-cased in SMB mode
		if (ModeConfig.getMode() == 1) {
			folderName = folderName.toLowerCase();
		}

        // Both background syncs are halted before the folder is created, whether or not a sync is
        // active right now.
        view.getManager().stopAutoSync();
        view.getManager().stopPeriodicSync();

        // A running sync must end first. The dialog shows a waiting state, this object becomes the
        // holder's handler, and stop() later clears it and resumes creation on the event thread.
        if (view.isSyncActive()) {
        	((BusyModalDialog)view.getDialogHost()).setWaiting(true);
            view.setDialogVisibleLater(true);

            FileManagerHolder.setHandler(this);
            view.stopSyncing();
            return;
        }

        CompareResult fileItem = getSelectedResult();
        showCreating(fileItem);
    }


    /**
     * Reads the CompareResult of the selected folder's FileItem, or returns null when that folder
     * has no FileItem. The cast is unchecked, so the selection must still be a FolderItem.
     */
    private CompareResult getSelectedResult() {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) view.getContentView().getFolderTree().getSelectionModel()
                .getSelectionPath().getLastPathComponent();

        FolderItem folderItem = (FolderItem) treeNode.getUserObject();
        FileItem fileItem = folderItem.getFileItem();

        CompareResult result = null;
        if (fileItem != null) {
            result = fileItem.getCompareResult();
        }

        return result;
    }


    private void showCreating(CompareResult selectedfileItem) {
        // quoteReplacement keeps $ and backslash in the name literal; otherwise a name such as a$1
        // would be parsed as a group reference.
        String message = FileManagerStrings.getString("SID_CREATE_FOLDER_MSG").replaceAll("%FOLDERNAME%", //$NON-NLS-1$
                Matcher.quoteReplacement(folderName));

        // The worker is handed to the view. The dialog then switches to a non-closable progress
        // panel and the sync button is disabled before execute starts the work.
        BackgroundTask worker = new CreateFolderWorker(this, selectedfileItem);
        view.setTask(worker);

        progress = new WideProgressPanel(false);
		progress.showMessage(message);
        view.getDialogHost().setTitle(FileManagerStrings.getString("SID_CREATE_FOLDER"));
        view.getDialogHost().setMode(DialogMode.PROGRESS);
        view.getDialogHost().setContent(progress);
        ((BusyModalDialog) view.getDialogHost()).setClosable(false);
        view.setSyncButtonEnabled(false);
        worker.execute();
    }


    /**
     * Inserts the created folder into the tree and returns its FileItem, whose CompareResult is
     * the issue's linked result; successIssue must be a LinkedSuccessIssue.
     */
    public FileItem addFolderNode(ItemIssueBase successIssue) {
        FileItem newFileItem = null;
        
        if (ModeConfig.getMode() == 0) {
        	CompareResult parent = ((LinkedSuccessIssue)successIssue).getLinkedCompareResult();
            // Mode 0 always places the node directly under the root as rootName/folderName, uses
            // that full path as the item name, and sets no MIME type.
            String nos2CreatedFolderPath = FolderTreeBuilder.rootName + "/" + folderName;
            DefaultMutableTreeNode createdNode = view.getContentView().getFolderTreePanel().createNode(nos2CreatedFolderPath);
            newFileItem = new FileItem();
            newFileItem.setDirectory(true);
            newFileItem.setName(nos2CreatedFolderPath);
            newFileItem.setCompareResult(parent);
            newFileItem.setMimeType(null);
            FolderItem folderItem = (FolderItem) createdNode.getUserObject();
            folderItem.setFileItem(newFileItem);
        } else {
            CompareResult parent = ((LinkedSuccessIssue)successIssue).getLinkedCompareResult();
            // Other modes build the full path from the local parent chain, name the item after the
            // issue, and also add it to the parent FolderItem's entry list.
            String path = buildPath(successIssue);

            DefaultMutableTreeNode createdNode = view.getContentView().getFolderTreePanel().createNode(path);

            newFileItem = new FileItem();
            newFileItem.setDirectory(true);
            newFileItem.setName(successIssue.getName());
            newFileItem.setCompareResult(parent);
            newFileItem.setMimeType(parent.getServerFileInfo().getServerModifiedTime());

            FolderItem folderItem = (FolderItem) createdNode.getUserObject();
            folderItem.setFileItem(newFileItem);

            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) createdNode.getParent();
            FolderItem parentFolderItem = (FolderItem) parentNode.getUserObject();
            parentFolderItem.getEntries().add(newFileItem);
        }

        return newFileItem;
    }


    /**
     * Prepends each ancestor name of the issue's local item, then the root. For folderName new and
     * a local item b whose parent is a, the result is rootName/a/b/new; with no CompareResult it
     * is rootName/new.
     */
    private String buildPath(ItemIssueBase successIssue) {
        StringBuffer buffer = new StringBuffer(folderName);
        CompareResult fileItem = successIssue.getCompareResult();

        if (fileItem != null) {
            SyncItem local = fileItem.getLocalFileInfo();
            while (local != null) {
                String name = local.getName();
                buffer.insert(0, name + "/");
                local = local.getParent();
            }
        }

        buffer.insert(0, FolderTreeBuilder.rootName + "/");
        return buffer.toString();
    }


    /**
     * Clears the FileManagerHolder registration made in actionPerformed and queues
     * ResumeCreateFolderRunnable with this action on the Swing event thread.
     */
    public void stop() {
        FileManagerHolder.setHandler(null);
        SwingUtilities.invokeLater(new ResumeCreateFolderRunnable(this));
    }


    MessageProgressPanel getProgress() {
        return progress;
    }


    FileManagerPanel getView() {
        return view;
    }


    String getFolderName() {
        return folderName;
    }


    /**
     * Package-level entry points that let other classes in this package reach the private
     * getSelectedResult and showCreating.
     */
    static CompareResult selectedResultOf(NewFolderAction action) {
        return action.getSelectedResult();
    }


    static void showCreatingFor(NewFolderAction action, CompareResult selectedfileItem) {
        action.showCreating(selectedfileItem);
    }
}
