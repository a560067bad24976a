/*
 * Forwards its event unchanged to the main frame's own My Office action, fetched from the premium
 * context on every call. The label is localized and there is no icon.
 */
package com.tf.filemanager.ui.action;

import com.tf.filemanager.ui.FileManagerStrings;

import java.awt.event.ActionEvent;

public class MyOfficeAction extends FileManagerAction {
    
    @Override
    String getIconPath() {
        return null;
    }
    
    @Override
    String getName() {
        return FileManagerStrings.getString("SID_MYOFFICE");
    }
    
    public void actionPerformed(ActionEvent event) {
        com.tf.webtop.WebtopApp.getInstance().getPremiumContext().getMainFrame().getMyOfficeAction().actionPerformed(event);
    }
    
}
