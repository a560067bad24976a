/*
 * Hands TFSystemUtil.open the share page URL for the server copy of the file selected in the
 * table. The label and the URL builder both depend on ModeConfig: mode 0 uses NosUrlBuilder with
 * the real path, and mode 1 uses SmbUrlBuilder with the server path.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginConfig;
import com.tf.common.net.login.nos.NosLogin;
import com.tf.common.net.login.nos.NosUrlBuilder;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbUrlBuilder;
import com.tf.common.oem.OemHooks;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.JTable;

/**
 * Opens the share page of the selected file.
 */
public class ShareAction extends FileManagerAction {
    FileManagerPanel manager;
    
    public ShareAction(FileManagerPanel manager) {
        this.manager = manager;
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
        // Runs inside the superclass constructor before manager is set, so it relies only on the
        // static mode. Mode 0 gets SID_SHARE and every other mode gets SID_SHARE_SMB.
        String name = "";
        if (ModeConfig.getMode() == 0) {
            name = FileManagerStrings.getString("SID_SHARE");
        } else {
            name = FileManagerStrings.getString("SID_SHARE_SMB");
        }
        return name;
    }
    
    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent e) {
        // An explicit FALSE from the hook cancels; null or TRUE goes on.
        Boolean result = (Boolean) OemHooks.invoke("manager.beforeShareUI", e);
        if (result != null && result.booleanValue() == false) {
            return;
        }
        
        // The share target comes from the selected table row; with no selection the row is -1 and
        // the action returns.
        JTable table = this.manager.getContentView().getFileTable();        
        
        FileTableModel model = (FileTableModel) table.getModel();
        int selectedRow = table.getSelectedRow();
        if (selectedRow < 0) {
            return;
        }
        
        FileItem selectedFileItem = (FileItem) model.getItem(selectedRow);
        if (selectedFileItem != null) {
            // Items without server information cannot be shared, so nothing happens for them.
            SyncItem syncItem = selectedFileItem.getCompareResult().getServerFileInfo();
            if (syncItem != null) {
                String url = null;
                String path = null;
                // The login config is cast to the type matching the mode, so the active login must
                // be a NosLogin in mode 0 and an SmbLogin in mode 1.
                LoginConfig loginConfig = ManagerRegistry.getInstance().getLoginConfig();
                switch (ModeConfig.getMode()) {
                case 0: // NOS
                    path = syncItem.getRealPath();
                    url = NosUrlBuilder.getShareUrl((NosLogin) loginConfig, path);
                    break;
                case 1: // SMB
                    path = syncItem.getServerPath();
                    url = SmbUrlBuilder.getShareUrl((SmbLogin) loginConfig, path);
                    break;
                }
                
                // Open failures are only logged.
                try {
                    TFSystemUtil.open(url);
                } catch (MalformedURLException e1) {
                    DebugLog.log(DebugCategory.COMMON, "ShareAction.actionPerformed : TFSystemUtil.open", e1);
                } catch (IOException e1) {
                    DebugLog.log(DebugCategory.COMMON, "ShareAction.actionPerformed : TFSystemUtil.open", e1);
                }
            }
        }
    }
}
