/*
 * Builds the body for an issue with an unexpected error: an icon message panel with the error
 * text, an error icon and a button bound to the "mailto" action. The text is the wrapped
 * exception's message when the result is an ExceptionIssue that holds an exception. Otherwise it
 * is the localized unknown-sync message.
 */
package com.tf.filemanager.ui;

import com.tf.io.custom.CustomIOException;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.sync.result.ExceptionIssue;
import com.tf.filemanager.ui.abs.FileManagerPanel;

class UnknownErrorIssuePanel extends IssuePanel {

  UnknownErrorIssuePanel(final FileManagerPanel view, final CompareResultHolder result) {
    super(view, result);
    buildLayout();
  }

  @Override
  public JPanel createBody() {
    String errorMesssage = "";
    if (result instanceof ExceptionIssue) {
      Exception e = ((ExceptionIssue) result).getException();
      if (e != null) {
        // All three branches read getMessage, so a null message from the exception is passed on
        // unchanged.
        if (e instanceof CustomIOException) {
          CustomIOException cie = (CustomIOException) e;
          errorMesssage = cie.getMessage();

        } else if (e instanceof IOException) {
          errorMesssage = ((IOException) e).getMessage();
        } else {
          errorMesssage = e.getMessage();
        }
      } else {
        errorMesssage = FileManagerStrings.getString("MSG_SYNC_UNKNOWN");
      }
    } else {
      errorMesssage = FileManagerStrings.getString("MSG_SYNC_UNKNOWN");
    }
    // The icon is cached by resource name, so every panel of this kind shares one instance.
    Icon errorIcon = IconCache.loadIcon("com/tf/filemanager/images/icon_error.png", this.getClass().getClassLoader());
    JButton mailButton = new JButton(getAction("mailto"));
    return new IconMessagePanel(errorMesssage, errorIcon, mailButton);
  }

  @Override
  public String getTitle() {
    return FileManagerStrings.getString("SID_ISSUE_UNKNOWN");
  }
}
