/*
 * Top-level Nos file manager view, whose only addition to FileManagerPanel is to supply a
 * NosPanelView as its browser content.
 */
package com.tf.filemanager.ui.impl.nos;

import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;

public class NosFileManagerView extends FileManagerPanel {

	private static final long serialVersionUID = 1L;

	public NosFileManagerView(FileManager fileManager) {
        super(fileManager);
    }


    @Override
    protected FileBrowserPanel createContent(FileManagerPanel parent) {
        return new NosPanelView(parent);
    }
}
