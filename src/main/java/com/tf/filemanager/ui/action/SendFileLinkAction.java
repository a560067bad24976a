/*
 * Opens a link to the file selected in the file table, built from that file's server info and the
 * current login. ModeConfig's mode picks both the button label and the URL builder.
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
 * Opens a web page with a link to the selected file
 */
public class SendFileLinkAction extends FileManagerAction
{
    FileManagerPanel view;
    
    public SendFileLinkAction(FileManagerPanel view)
    {
        super();
        this.view = view;
    }
    
    @Override
    String getIconPath()
    {
        return null;
    }
    
    @Override
    String getName()
    {
        // Mode 0 gets the send-link label; every other mode gets the publish label, including
        // modes that actionPerformed builds no link for.
        String str = "";
        int mode = ModeConfig.getMode();
        
        if (mode == 0)
        {
            str = FileManagerStrings.getString("SID_SENDLINK");
        }
        else
        {
            str = FileManagerStrings.getString("SID_PUBLISH_SMB");
        }
        
        return str;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // A Boolean.FALSE result from the hook cancels the action; null or TRUE lets it go on.
        Boolean canSendLink = (Boolean) OemHooks.invoke("manager.beforeSendFileLinkUI", e);
        if (canSendLink != null && !canSendLink) {
            return;
        }

        JTable table = this.view.getContentView().getFileTable();
        FileTableModel model = (FileTableModel) table.getModel();
        int row = table.getSelectedRow();
        
        // No selected row, no item, or no server file info each end the action silently.
        if(row < 0)
            return;
        
        FileItem item = (FileItem) model.getItem(row);
        if(item == null)
            return;

        SyncItem syncInfo = item.getCompareResult().getServerFileInfo();
        if(syncInfo == null)
            return;
        
        String url = null;
        // The login object is cast to the type that matches the mode, so mode 0 needs a NosLogin
        // and mode 1 an SmbLogin.
        LoginConfig login = ManagerRegistry.getInstance().getLoginInfo();
        
        switch (ModeConfig.getMode())
        {
            case 0:
            {
                // Mode 0 links by the item's real path.
                String path = syncInfo.getRealPath();
                
                url = NosUrlBuilder.buildLinkUrl((NosLogin) login, path);
            }
            break;
                
            case 1:
            {
                // Mode 1 links by the item's server path.
                String path = syncInfo.getServerPath();

                url = SmbUrlBuilder.buildLinkUrl((SmbLogin) login, path);
            }
            break;
                
            // Any other mode leaves url null, so nothing is opened.
            default:
                break;
        }
        
        try
        {
            // Open failures are only logged.
            if (url != null)
                TFSystemUtil.open(url);
        }
        catch (MalformedURLException openFailed)
        {
            DebugLog.error(DebugCategory.COMMON, "SendFileLinkAction.actionPerformed : TFSystemUtil.open", openFailed);
        }
        catch (IOException openFailed)
        {
            DebugLog.error(DebugCategory.COMMON, "SendFileLinkAction.actionPerformed : TFSystemUtil.open", openFailed);
        }
    }
}
