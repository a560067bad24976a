/*
 * Rebuilds the issue detail once the result table selection settles. It looks up the selected
 * row's issue, asks PanelFactory for a matching issue panel and puts it into the detail panel.
 * Then it queues a RevalidateTask to redo layout and hide the file view card. Changes are ignored
 * while the table's "TABLE_SORTING" client property equals "true" in any letter case. When nothing
 * is selected, the sync bar is hidden.
 */
package com.tf.filemanager.ui;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import com.tf.filemanager.sync.result.CompareResultHolder;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.filemanager.ui.model.IssueInfo;

public class SortAwareSelectionListener implements ListSelectionListener {

  private FileManagerPanel view;

  public SortAwareSelectionListener(FileManagerPanel view) {
    this.view = view;
  }

  public void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting()) {
      return;
    }
    FileBrowserPanel window = view.getContentView();
    DetailCardPanel state = window.getSyncInfoBar();
    String isSorted = (String) window.getResultTable().getClientProperty("TABLE_SORTING"); //$NON-NLS-1$
    // A missing property (null) or any value other than "true" counts as not sorting, so the
    // change is handled.
    if (isSorted != null && isSorted.equalsIgnoreCase("true")) {
      return; // don't update while user is sorting the list.
    }
    final ContentPanel detailPanel = (ContentPanel) state.getIssueView();
    JTable t = window.getResultTable();
    // Update button visibility
    int sel = t.getSelectedRow();
    if (sel < 0) {
      window.setSyncBarVisible(false);
      return;
    }
    TableModel model = t.getModel();
    IssueInfo info = (IssueInfo) ((FileTableModel) model).getItem(sel);
    // A null item returns early and leaves the previous issue content in place.
    if (info == null) {
      return;
    }
    CompareResultHolder holder = info.getHolder();

    final IssuePanel panel = PanelFactory.create(view, holder);
    detailPanel.setContent(panel);
    // Revalidation is queued on the event thread, so it runs after setContent has swapped in the
    // new panel.
    SwingUtilities.invokeLater(new RevalidateTask(this, detailPanel, panel, window, state));
  }
}
