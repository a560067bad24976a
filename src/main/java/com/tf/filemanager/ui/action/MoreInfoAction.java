/*
 * Opens a web page with details about the file selected in the table. An OEM hook may veto the
 * action first. The code then looks up the selected row's FileItem and the server-side SyncItem of
 * its compare result, and returns quietly if any of these is missing. In mode 0 the address comes
 * from NosUrlBuilder, using the item's revision when it is a FileSyncItem; in mode 1 it comes from
 * SmbUrlBuilder, using the server path. The registry's LoginConfig is cast to the login type that
 * matches the mode. The label also depends on whether the mode is 0.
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
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.impl.nos.datastruct.FileSyncItem;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.JTable;

/**
 * Action for more info opened web page
 */
public class MoreInfoAction extends FileManagerAction {

    FileManagerPanel view;
    public MoreInfoAction(FileManagerPanel view) {
        this.view = view;
    }

    String getIconPath() {
        return null;
    }
    
    String getName() {
        String title = "";
        if (ModeConfig.getMode() == 0) {
            title = FileManagerStrings.getString("SID_MOREINFO");
        } else {
            title = FileManagerStrings.getString("SID_MOREINFO_SMB");
        }
        return title;
    }

    public void actionPerformed(ActionEvent e) {
        // Only an explicit Boolean false stops the action. A null result or true lets it continue.
        Boolean b = (Boolean) OemHooks.invoke("manager.beforeMoreActionUI",
                e);
        if (b != null && b.booleanValue() == false) {
            return;
        }

        // get target item from table
        JTable table = view.getContentView().getFileTable();
        FileTableModel ftm = (FileTableModel) table.getModel();
        // getSelectedRow gives the first selected row, or -1 when nothing is selected.
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }

        FileItem fI = (FileItem) ftm.getItem(row);
        if (fI == null) {
            return;
        }
        
        // sync Item
        SyncItem item = fI.getCompareResult().getServerFileInfo();
        if (item == null) {
            return;
        }

        // open to view more info.
        String url = null;
        LoginConfig config = ManagerRegistry.getInstance().getLoginConfig();

        // Any mode other than 0 or 1 leaves url null, so nothing is opened.
        switch (ModeConfig.getMode()) {
        case 0:
            // Other SyncItem kinds pass a null revision to the builder.
            String ssVersion = (item instanceof FileSyncItem) ? ((FileSyncItem) item).getRevision() : null;
            // This cast requires the login config to be a NosLogin whenever the mode is 0.
            url = NosUrlBuilder.getMoreInfoUrl((NosLogin) config,ssVersion);
            break;
        case 1:
            String relaPath = item.getServerPath();
            // This cast likewise requires an SmbLogin whenever the mode is 1.
            url = SmbUrlBuilder.getMoreInfoUrl((SmbLogin) config, relaPath);
            break;
        }


        try {
            if (url!=null) {
                TFSystemUtil.open(url);
            }
        } catch (MalformedURLException e1) {
            DebugLog.error(DebugCategory.COMMON,
                    "MoreInfoAction.actionPerformed : TFSystemUtil.open", e1);
        } catch (IOException e1) {
            DebugLog.error(DebugCategory.COMMON,
                    "MoreInfoAction.actionPerformed : TFSystemUtil.open", e1);
        }
    }
}
