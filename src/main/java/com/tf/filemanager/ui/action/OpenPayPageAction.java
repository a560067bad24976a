/*
 * Button action that hides the panel's dialog and opens the purchase web page through
 * TFSystemUtil, logging any failure to open it instead of reporting it to the user.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.abs.FileManagerPanel;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;

/** 
 * Action to open web page to buy powertool
 */
public class OpenPayPageAction extends FileManagerAction
{
    private static final long serialVersionUID = 8186207182575625298L;
    
    private FileManagerPanel view;
    
    public OpenPayPageAction(FileManagerPanel view)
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
        // The button label comes from the localized string table.
        return FileManagerStrings.getString("SID_STORAGE_OVER_USE_BTN_PAY");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The dialog is hidden first, so it closes even when opening the page fails.
        this.view.setDialogVisibleLater(false);
        try
        {
            // The address is read from the tfo.powertool.purchase.url system property, with a
            // built-in default when that property is unset.
            TFSystemUtil.open(System.getProperty("tfo.powertool.purchase.url", "http://www.office-suite.example/go?id=pwrtool_purchase"));
        }
        catch (MalformedURLException openFailed)
        {
            // Both failure types are only logged, under the same message, and the user sees no
            // error.
            DebugLog.error(DebugCategory.COMMON, "OpenPayPageAction.actionPerformed : TFSystemUtil.open", openFailed);
        }
        catch (IOException openFailed)
        {
            DebugLog.error(DebugCategory.COMMON, "OpenPayPageAction.actionPerformed : TFSystemUtil.open", openFailed);
        }
    }
}
