/*
 * Starts in-place renaming in the folder tree through its RenameCellEditor, after the OEM hook
 * check and a login check; when nobody is logged in, it shows a warning dialog instead.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.oem.OemHooks;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.RenameCellEditor;
import com.tf.filemanager.ui.abs.FileManagerPanel;

import java.awt.event.ActionEvent;

/**
 * Rename action 
 */
public class RenameFolderAction extends FileManagerAction
{
    FileManagerPanel view;
    
    public RenameFolderAction(FileManagerPanel view)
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
        return FileManagerStrings.getString("SID_RENAME");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // A Boolean.FALSE result from the hook cancels the rename; null or TRUE lets it go on.
        Boolean canRename = (Boolean) OemHooks.invoke("manager.beforeRenameFolderMenuItemUI", e);
        if (canRename != null && !canRename) {
            return;
        }
        
        boolean login = ManagerRegistry.getInstance().getLoginInfo().isLoggedIn();

        if(!login)
        {
            // The message is the folder-action warning followed by the login warning on a new
            // line.
            String msg = FileManagerStrings.getString("MSG_FOLDERACTION_WARNING") + "\n" + FileManagerStrings.getString("MSG_LOGIN_WARNING");
            String title = FileManagerStrings.getString("SID_CREATE_FOLDER_TITLE");

            view.showErrorMessage(title, msg);
            view.getDialogHost().setDialogMode(DialogMode.MESSAGE);
            
            // The warning dialog is made cancelable so the user can dismiss it.
            BusyModalDialog host = (BusyModalDialog) view.getDialogHost();
            host.setCancelable(true);
            view.setDialogVisibleLater(true);
        }
        else
        {
            // The tree's cell editor is cast to RenameCellEditor; beginEdit takes no row, so which
            // node is edited is left to the editor.
            RenameCellEditor editor = (RenameCellEditor) this.view.getContentView().getFolderTree().getCellEditor();
            editor.beginEdit();
        }
    }
}
