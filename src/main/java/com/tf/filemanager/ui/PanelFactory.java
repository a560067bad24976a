package com.tf.filemanager.ui;

import com.tf.filemanager.sync.result.ChangeType;
import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ConflictResult;
import com.tf.filemanager.sync.result.CancelResult;
import com.tf.filemanager.sync.result.ExceptionIssue;
import com.tf.filemanager.sync.result.ExceptionWrapperIssue;
import com.tf.filemanager.sync.result.LocalFileLockedResult;
import com.tf.filemanager.sync.result.ServerFileLockedResult;
import com.tf.filemanager.ui.abs.FileManagerPanel;

/**
 * Chooses the issue panel to show for a comparison result by testing its runtime type in a fixed
 * order. Cancel comes first, then the exception wrapper, exception, local and server lock types,
 * and finally conflicts. A conflict is split further by its local and server change types.
 * Anything that matches none of these types gets the unknown-error panel.
 */
public class PanelFactory {

    public static IssuePanel create(FileManagerPanel panel, CompareResultHolder result) {
        IssuePanel issuePanel = null;
        if (result instanceof CancelResult) {
            issuePanel = new CancelIssuePanel(panel, result);

        } else if (result instanceof ExceptionWrapperIssue) {
            issuePanel = new UnknownErrorIssuePanel(panel, result);

        } else if (result instanceof ExceptionIssue) {
            issuePanel = new ErrorIssueView(panel, result);

        } else if (result instanceof LocalFileLockedResult) {
            // The boolean tells LockIssueView whether the lock is on the local file (true) or the
            // server file (false).
            issuePanel = new LockIssueView(panel, result, true);

        } else if (result instanceof ServerFileLockedResult) {
            issuePanel = new LockIssueView(panel, result, false);

        } else if (result instanceof ConflictResult) {
            ChangeType localAction = result.getLocalAction();
            ChangeType serverAction = result.getServerAction();
            // A local CHANGE against a server REMOVE gets its own panel. ADD on both sides passes
            // false to ConflictPanel, and every other pair passes true.
            if (localAction == ChangeType.CHANGE && serverAction == ChangeType.REMOVE) {

                issuePanel = new ConflictIssuePanel(panel, result);
            } else if (localAction == ChangeType.ADD && serverAction == ChangeType.ADD) {

                issuePanel = new ConflictPanel(panel, result, false);
            } else {
                issuePanel = new ConflictPanel(panel, result, true);
            }
        } else {
            issuePanel = new UnknownErrorIssuePanel(panel, result);
        }
        return issuePanel;
    }

}
