/*
 * Issue panel for a file the sync skipped because it is locked: the body shows a lock icon with a
 * message chosen by where the lock is, and the title is the issue text taken from the issue table
 * model.
 */
package com.tf.filemanager.ui;

import javax.swing.Icon;
import javax.swing.JPanel;

import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.SyncIssueTableModel;

/**
 * Issue panel of a file the sync skipped because it is locked, on this computer (local) or online.
 */
class LockIssueView extends IssuePanel {

    private final boolean local;

    LockIssueView(FileManagerPanel view, CompareResultHolder result, boolean local) {
        super(view, result);
        this.local = local;
        buildLayout();
    }

    @Override
    public JPanel createBody() {
        // A local lock shows the "in use" warning; an online lock shows the generic "try again"
        // text.
        String text = FileManagerStrings.getString(local ? "MSG_USE_WARNING" : "MSG_PLZ_TRY_AGAIN");
        Icon icon = IconCache.loadIcon(UiConstants.LOCK_ICON, getClass().getClassLoader());
        return new IconMessagePanel(text, icon);
    }

    @Override
    public String getTitle() {
        return SyncIssueTableModel.getIssueMessage(result);
    }
}
