/*
 * Shows confirmation and overwrite prompts. The two simple prompts pass straight through to
 * ConfirmDialog and YesNoModal. The overwrite prompt fills the host's dialog with an
 * OverwriteOptionPanel on the Swing event thread. The calling thread then blocks on the
 * OverwriteOptionPanel class monitor until that panel's actionPerformed calls notify. It then
 * hides the dialog and returns the chosen RESULT_ code.
 */
package com.tf.filemanager.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.dlg.ConfirmDialog;

public class ConflictDialogs {

    /**
     * Result codes 0 to 3 returned by showOverwriteDialog; OverwriteOptionPanel sets them from the
     * button pressed.
     */
    public static final int RESULT_YES = 0;
    public static final int RESULT_YES_TO_ALL = 1;
    public static final int RESULT_NO = 2;
    public static final int RESULT_CANCEL = 3;

    public static int showOptionDialog(Component parent, String title, String message) {
        return ConfirmDialog.show(parent, title, message);
    }

    public static boolean showConfirmDialog(FileManagerPanel panel, String message, Icon icon) {
        return new YesNoModal(panel, message, icon).show();
    }

    /**
     * Must not be called on the event thread: the panel is shown through invokeLater, so waiting
     * there would block the very thread that has to show it and handle the click.
     */
    public static int showOverwriteDialog(FileManagerPanel panel, String fileName, long newSize, long newModified, long oldSize, long oldModified) {
        DialogMode modal = panel.getDialogHost();
        modal.setTitle(FileManagerStrings.getString("SID_REPLACE_TITLE"));

        OverwriteOptionPanel optionPanel = new OverwriteOptionPanel(fileName, newSize, newModified, oldSize, oldModified);

        SwingUtilities.invokeLater(new ShowOverwriteTask(optionPanel, modal, panel));

        // Blocks until the option panel reports the user's choice
        try {
            synchronized (OverwriteOptionPanel.class) {
                OverwriteOptionPanel.class.wait();
            }
        } catch (InterruptedException e1) {
            DebugLog.logError(DebugCategory.COMMON, "ConfirmModalDialog.showOverwriteModal : OverwriteOptionPanel.class.wait" , e1);
        }

        panel.setDialogVisibleLater(false);

        return optionPanel.getResult();
    }
}
