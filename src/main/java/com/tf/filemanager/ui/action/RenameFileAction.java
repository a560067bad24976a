/*
 * Starts in-place renaming of the file selected in the file table, after an OEM hook has had the
 * chance to veto it; when nobody is logged in, it shows a warning dialog instead.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.oem.OemHooks;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.CacheTableCellEditor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Rename action 
 */
public class RenameFileAction extends FileManagerAction
{
    private FileManagerPanel view;
    
    public RenameFileAction(FileManagerPanel view)
    {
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
        Boolean canRename = (Boolean) OemHooks.invoke("manager.beforeRenameFileMenuItemUI", e);
        if (canRename != null && !canRename) {
            return;
        }

        boolean login = ManagerRegistry.getInstance().getLoginInfo().isLoggedIn();

        if(!login)
        {
            // The message is the file-action warning followed by the login warning on a new line.
            String msg = FileManagerStrings.getString("MSG_FILEACTION_WARNING") + "\n" + FileManagerStrings.getString("MSG_LOGIN_WARNING");
            String title = FileManagerStrings.getString("SID_FILEFOLDER_ERROR_TITLE");

            view.showErrorMessage(title, msg);
            view.getDialogHost().setDialogMode(DialogMode.MESSAGE);
            
            // The warning dialog is made cancelable so the user can dismiss it.
            BusyModalDialog host = (BusyModalDialog) view.getDialogHost();
            host.setCancelable(true);
            view.setDialogVisibleLater(true);
        }
        else
        {
            JTable table = this.view.getContentView().getFileTable();
            
            int row = table.getSelectedRow();
            // The table's default editor for Object is cast to CacheTableCellEditor, so the table
            // must have been set up with that editor.
            CacheTableCellEditor editor = (CacheTableCellEditor) table.getDefaultEditor(Object.class);
            // Editing starts in column 0 of the selected row; the -1 that JTable reports when
            // nothing is selected is passed on unchanged.
            editor.beginEdit(row, 0, e);
        }
    }
}
