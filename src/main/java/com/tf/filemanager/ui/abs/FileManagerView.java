package com.tf.filemanager.ui.abs;

import javax.swing.JPanel;

/**
 * View of a file manager.
 */
public interface FileManagerView {

    void setTitle(String title);
    /**
     * Binds the view to the manager it displays.
     */
    void setManager(FileManager mgr);
    JPanel getPanel();

}
