/*
 * Issue panel for a file whose sync failed with an exception: the body shows the exception's
 * message beside an error icon, and the title is the issue text taken from the issue table model.
 */
package com.tf.filemanager.ui;

import javax.swing.Icon;
import javax.swing.JPanel;

import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ExceptionIssue;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.SyncIssueTableModel;

/**
 * Issue panel of a file the sync failed on with an error (invalid name, format, size, network...).
 */
class ErrorIssueView extends IssuePanel {

    ErrorIssueView(FileManagerPanel view, CompareResultHolder result) {
        super(view, result);
        buildLayout();
    }

    @Override
    public JPanel createBody() {
        // The cast requires the result to be an ExceptionIssue.
        Exception e = ((ExceptionIssue) result).getException();
        // Falls back to the generic "try again" text when there is no exception or it carries no
        // message.
        String text = e != null && e.getMessage() != null ? e.getMessage()
                : FileManagerStrings.getString("MSG_PLZ_TRY_AGAIN");
        Icon icon = IconCache.loadIcon("com/tf/filemanager/images/icon_error.png", getClass().getClassLoader());
        return new IconMessagePanel(text, icon);
    }

    @Override
    public String getTitle() {
        return SyncIssueTableModel.getIssueMessage(result);
    }
}
