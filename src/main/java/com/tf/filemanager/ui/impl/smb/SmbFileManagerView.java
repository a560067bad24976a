/*
 * Top-level Smb file manager view, whose only addition to FileManagerPanel is to supply an
 * SmbPanelView as its browser content.
 */
package com.tf.filemanager.ui.impl.smb;

import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;

public class SmbFileManagerView extends FileManagerPanel {

	private static final long serialVersionUID = 1L;

	public SmbFileManagerView(FileManager fileManager) {
        super(fileManager);
    }


    @Override
    protected FileBrowserPanel createContent(FileManagerPanel parent) {
        return new SmbPanelView(parent);
    }
}
