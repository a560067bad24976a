/*
 * Lets the user pick one or more files and adds them to the folder selected in the tree. An OEM
 * hook may veto the action first. Each chosen file becomes an XFile built from its path, and
 * AddFilesThread does the adding off the event thread.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.oem.OemHooks;
import com.tf.filemanager.ui.AddFilesThread;
import com.tf.filemanager.ui.UiConstants;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.EntryNode;
import com.tf.io.XFile;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Add selected files to the selected folder.
 */
public class AddFilesAction extends FileManagerAction {
    private FileManagerPanel view;

    public AddFilesAction(FileManagerPanel view) {
        this.view = view;
    }


    /** {@inheritDoc} */
    // Package
    @Override
    String getIconPath() {
        return UiConstants.getLocalizedResourcePath("com/tf/filemanager/images/icon_add_files.png", getClass());
    }


    /** {@inheritDoc} */
    // Package
    @Override
    String getName() {
        // Returning null means initProperties stores null as NAME, so the action carries only its
        // icon.
        return null;
    }


    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The hook may return null, TRUE or FALSE. Only an explicit FALSE cancels; null and TRUE
        // both go on to the chooser.
        Boolean result = (Boolean) OemHooks.invoke("manager.beforeAddFilesUI", e);
        if (result != null && result.booleanValue() == false) {
            return;
        }
        
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);

		int choice = chooser.showOpenDialog(view.getWindow());
		if (choice == JFileChooser.APPROVE_OPTION) {
		    File[] files = chooser.getSelectedFiles();
		    List xfiles = new ArrayList();
		    for (File f : files) {
		        String path;
		        try {
                    // The canonical form resolves links and dot segments. If that lookup throws
                    // IOException, the absolute path is used instead, so every selected file is
                    // still added.
                    path = f.getCanonicalPath();
                } catch (IOException e1) {
                    path = f.getAbsolutePath();
                }
		        xfiles.add(new XFile(path));
		    }
	        // The tree must have a selection here; that node's EntryNode supplies the destination
	        // folder path.
	        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) view.getContentView().getFolderTree()
	                .getSelectionPath().getLastPathComponent();
	        EntryNode item = (EntryNode) selectedNode.getUserObject();
	        String folderPath = item.getPath();
	        new AddFilesThread(view.getContentView(), xfiles, folderPath).start();
		}
    }
}
