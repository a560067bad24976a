/*
 * Opens the online help address through TFSystemUtil; the action has a localized label and no
 * icon.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.ui.FileManagerStrings;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Help Button Action class
 */
public class HelpAction extends FileManagerAction {

    /**
     * Read once, at class initialization, so setting tfo.help.home.url later has no effect on this
     * action.
     */
    private static String HELP_URL = System.getProperty("tfo.help.home.url", "http://www.docsuite.example/go?id=help_online");

    public void actionPerformed(ActionEvent e) {

        try {
            TFSystemUtil.open(HELP_URL);
        } catch (MalformedURLException e1) {
            // Both failure types are only logged, with no message to the user.
            DebugLog.error(DebugCategory.COMMON, "HelpAction.actionPerformed : TFSystemUtil.open", e1);
        } catch (IOException e1) {
            DebugLog.error(DebugCategory.COMMON, "HelpAction.actionPerformed : TFSystemUtil.open", e1);
        }
    }
    
    @Override
    public String getIconPath() {
        return null;
    }
    
    @Override
    String getName() {
        return FileManagerStrings.getString("SID_HELP");
    }
}
