/*
 * Passes a fixed mailto address to TFSystemUtil.displayURL so the system mail handler can open a
 * new message.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.ui.FileManagerStrings;

import java.awt.event.ActionEvent;
import java.io.IOException;

/**
 * Mail action to call mail client handler to open.
 */
public class MailToSupportAction extends FileManagerAction {
	
	String getIconPath() {
		return null;
	}
	
	String getName() {
		return FileManagerStrings.getString("SID_MAILTO_BUTTON");
	}

    public void actionPerformed(ActionEvent e) {
        // open mail
        String mail = "mailto:help@docsuite.example";
        try {
            TFSystemUtil.displayURL(mail);
        } catch (IOException ie) {
            // An IOException from the handler is logged and otherwise ignored.
            DebugLog.error(DebugCategory.COMMON,
            		"MailToSupportAction.actionPerformed : TFSystemUtil.displayURL", ie);
        }
    }
}
