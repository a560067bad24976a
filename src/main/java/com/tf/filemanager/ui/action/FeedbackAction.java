/*
 * When fired, opens a feedback address through TFSystemUtil. The icon comes from a localized
 * resource path and the label from a localized string.
 */
package com.tf.filemanager.ui.action;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFSystemUtil;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.UiConstants;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * FeedbackAction
 *
 */
public class FeedbackAction extends FileManagerAction
{   
    String getIconPath()
    {
        return UiConstants.getLocalizedResourcePath("com/tf/filemanager/images/icon_feedback.png", getClass());
    }
    
    String getName()
    {
        return FileManagerStrings.getString("SID_FEEDBACK");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The tfo.help.sendFeedback.url system property overrides the built-in address. It is read
        // on every click, so a change made at runtime applies to the next one.
        String targetStr = System.getProperty("tfo.help.sendFeedback.url", "http://www.docsuite.example/go?id=feedback");

        try {
            TFSystemUtil.open(targetStr);
        } catch (MalformedURLException e1) {
            // Open failures of either kind are only logged; the user sees no message.
            DebugLog.error(DebugCategory.COMMON,
                    "FeedBackAction.actionPerformed : TFSystemUtil.open", e1);
        } catch (IOException e1) {
            DebugLog.error(DebugCategory.COMMON,
                    "FeedBackAction.actionPerformed : TFSystemUtil.open", e1);
        }
        
    }
}
