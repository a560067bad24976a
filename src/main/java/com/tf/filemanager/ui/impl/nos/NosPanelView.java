/*
 * File browser panel for Nos whose combo area is a NosLoginPanel bound to this browser; everything
 * else comes from FileBrowserPanel.
 */
package com.tf.filemanager.ui.impl.nos;

import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.abs.FileManagerView;

public class NosPanelView extends FileBrowserPanel {

	private static final long serialVersionUID = 1L;

	public NosPanelView(FileManagerPanel parent) {
        super(parent);
    }


    @Override
    protected FileManagerView createComboPanel() {
        return new NosLoginPanel(this);
    }

}
