/*
 * Handles the sync command along one of three paths. When logged out, the manager window is shown
 * with auto start set. When the quota is exceeded, a storage warning appears only in mode 1.
 * Otherwise a sync starts.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.manager.ManagerRegistry;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.UiConstants;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.event.ActionEvent;

/**
 * SyncAction to synchronize files
 */
public class SyncAction extends FileManagerAction {

    private FileManagerPanel view;


    public SyncAction(FileManagerPanel view) {
        this.view = view;

    }


    // Public
    @Override
    public void actionPerformed(ActionEvent e) {
    	FileManager manager = view.getManager();
    	
        // When not logged-in
        if (!ManagerRegistry.getInstance().getLoginConfig().isLoggedIn()) {
        	manager.setAutoStart(true);
            manager.showWindow();
            
        // When logged-in but the storage is over use
        } else if (view.getContentView().isQuotaExceeded()) {
        	// In other modes an exceeded quota does nothing visible.
        	if (ModeConfig.getMode() == 1) {
        		view.showStorageOverUse();
        	}
        
        // When logged-in
        } else {
            manager.doSync(false);
        }
    }

    // Package
    @Override
    String getIconPath() {
        // Called during construction, so it uses only getClass and no field.
        return UiConstants.getLocalizedResourcePath("com/tf/filemanager/images/icon_sync.png", getClass());
    }


    // Package
    @Override
    String getName() {
        return FileManagerStrings.getString("SID_SYNC");
    }
}
