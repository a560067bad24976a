/*
 * Opens the manager registered under ManagerUtil.getKey(2) with no message; the button shows a
 * localized icon and no name.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.manager.ManagerUtil;
import com.tf.filemanager.ui.UiConstants;

import java.awt.event.ActionEvent;

/**
 * Manager picker/opener action
 */
public class WriteAction extends FileManagerAction
{
    @Override
    String getIconPath()
    {
        return UiConstants.getLocalizedResourcePath("com/tf/filemanager/images/icon_write.png", getClass());
    }
    
    @Override
    String getName()
    {
        return null;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The key goes to openManager as returned, without the resolveKey step that
        // ManagerCommandRunnable applies.
        String key = ManagerUtil.getKey(2);
        ManagerRegistry.getInstance().openManager(key, null);
    }
}
