/*
 * An icon-only action whose image comes from a localized resource path. When fired, it asks the
 * ManagerRegistry singleton to open a new document of the type id that ManagerUtil.getTypeId
 * returns for 1.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.manager.ManagerRegistry;
import com.tf.common.manager.ManagerUtil;
import com.tf.filemanager.ui.UiConstants;

import java.awt.event.ActionEvent;

public class CalcAction extends FileManagerAction {
    @Override
    String getIconPath() {
        return UiConstants.getLocalizedResourcePath("com/tf/filemanager/images/icon_calc.png", getClass());
    }
    
    @Override
    String getName() {
        // A null name leaves the action without text, so only its icon identifies it.
        return null;
    }
    
    public void actionPerformed(ActionEvent e) {
        String id = ManagerUtil.getTypeId(1);
        ManagerRegistry.getInstance().openNewDocument(id, null);
    }

}
