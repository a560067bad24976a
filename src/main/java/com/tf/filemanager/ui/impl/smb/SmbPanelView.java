/*
 * File browser panel for Smb that differs from FileBrowserPanel only in using an SmbLoginPanel,
 * with its account and domain combos, as the combo area.
 */
package com.tf.filemanager.ui.impl.smb;

import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.abs.FileManagerView;

public class SmbPanelView extends FileBrowserPanel {

	private static final long serialVersionUID = 1L;

	public SmbPanelView(FileManagerPanel parent) {
        super(parent);
    }


    @Override
    protected FileManagerView createComboPanel() {
        return new SmbLoginPanel(this);
    }

}
