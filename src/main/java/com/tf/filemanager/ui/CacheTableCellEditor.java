/*
 * Renames a file-table item in place. beginEdit stops periodic and auto sync. If a sync is still
 * running, it shows a busy dialog, registers itself as the handler and stops the sync, and stop()
 * then opens the editor; otherwise it opens the editor at once. isCellEditable accepts only the
 * event stored by beginEdit, so clicks and keys never start an edit by themselves. When an edit
 * stops with a changed name, a RenameWorker runs behind a progress panel; a cancelled edit
 * restarts both syncs instead. The static accessors let the worker and action classes read and
 * change this editor's state.
 */
package com.tf.filemanager.ui;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.EventObject;
import java.util.regex.Matcher;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import com.tf.common.swing.BackgroundTask;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.sync.result.RenameIssueBase;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;

/**
 * In-place editor of the file table that renames the edited file (or folder row) through a {@link RenameWorker}.
 * Editing starts only through {@link #beginEdit(int, int, EventObject)} (the rename action).
 */
public class CacheTableCellEditor extends DefaultCellEditor implements CellEditorListener, Stoppable {
    private final FileManagerPanel view;
    private final JTable table;
    private final JTextField textField;

    /**
     * The event handed to beginEdit; it is the only event isCellEditable accepts, and it is
     * cleared when editing ends so a later editCellAt with it is refused.
     */
    private EventObject startEvent;
    private int editRow;
    private int editColumn;
    private String oldName;
    private FileItem fileItem;
    /**
     * True outside an edit; getTableCellEditorComponent sets it false, and editingCanceled
     * restarts the syncs only while it is false, so the restart happens at most once per edit.
     */
    private boolean cancelled = true;

    /**
     * Worker of the last stopped edit, null before the first rename; cancelTaskFor cancels it.
     */
    private BackgroundTask task;
    private MessageProgressPanel progress;

    public CacheTableCellEditor(FileManagerPanel view, JTable table) {
        super(new JTextField());
        this.view = view;
        this.table = table;
        this.textField = (JTextField) getComponent();
        textField.addFocusListener(new CacheTableEditorFocusListener(this));
        // Escape is bound to RemoveEditorAction in place of the text field's default handling.
        textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
        textField.getActionMap().put("esc", new RemoveEditorAction(this, table));
        // The editor listens to itself, so ending an edit reaches editingCanceled or
        // editingStopped below.
        addCellEditorListener(this);
    }

    /**
     * Starts editing the name at the given cell; a running sync is stopped first.
     */
    public void beginEdit(int row, int column, EventObject event) {
        this.startEvent = event;
        this.editRow = row;
        this.editColumn = column;

        // Both syncs stay stopped for the whole edit; editingCanceled restarts them if the edit is
        // dropped.
        view.getManager().stopPeriodicSync();
        view.getManager().stopAutoSync();

        // A running sync must end first: this editor becomes the handler, and stop() opens the
        // editor once the sync has stopped.
        if (view.isSyncActive()) {
            ((BusyModalDialog) view.getDialogHost()).setBusy(true);
            view.setDialogVisibleLater(true);
            FileManagerHolder.setHandler(this);
            view.stopSyncing();
        } else {
            startEditing();
        }
    }

    // Stoppable (after syncing)
    public void stop() {
        view.setDialogVisibleLater(false);
        FileManagerHolder.setHandler(null);
        // invokeLater opens the editor on the event dispatch thread after the events already
        // queued.
        SwingUtilities.invokeLater(this::startEditing);
    }

    private void startEditing() {
        // editCellAt returns false when isCellEditable refuses the event, for example after
        // startEvent was cleared; focus is then left alone.
        if (table.editCellAt(editRow, editColumn, startEvent)) {
            textField.requestFocusInWindow();
            textField.selectAll();
        }
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        // Identity comparison: only the exact object passed to beginEdit starts editing, and null
        // never does.
        return event != null && event == startEvent;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The row comes from the table, so the FileItem is looked up by view row; the sorting
        // model maps it to the model row.
        this.editRow = row;
        this.oldName = value.toString();
        this.fileItem = (FileItem) ((FileTableModel) table.getModel()).getItem(row);
        // Marks an edit as active so a later cancel restarts the syncs.
        this.cancelled = false;
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public boolean stopCellEditing() {
        String newName = (String) getCellEditorValue();
        // The comparison ignores case, so "Report.txt" to "report.TXT" counts as unchanged: the
        // edit is cancelled, which restarts the syncs, and the caller gets false.
        if (newName.equalsIgnoreCase(oldName)) {
            cancelCellEditing();
            return false;
        }
        return super.stopCellEditing();
    }

    public void editingCanceled(ChangeEvent e) {
        if (!cancelled) {
            cancelled = true;
            startEvent = null;
            view.getManager().resumeAutoSync();
            view.getManager().startPeriodicSync();
        }
    }

    public void editingStopped(ChangeEvent e) {
        // Ending the edit state here keeps a later editingCanceled from restarting the syncs while
        // the rename runs.
        cancelled = true;
        startEvent = null;

        String progressText = FileManagerStrings.getString("SID_RENAME_PROGRESS") + "\n"
                + FileManagerStrings.getString("MSG_RENAME_WARNING").replaceAll("%FILENAME%", Matcher.quoteReplacement(oldName));

        task = new RenameWorker(this);
        progress = new WideProgressPanel();
        progress.showMessage(progressText);
        progress.addCancelListener(new CancelRenameAction(this));
        // The dialog and its progress content are set up, and the task is registered with the
        // view, before execute starts the worker.
        view.getDialogHost().setMode(DialogMode.PROGRESS);
        view.getDialogHost().setContent(progress);
        view.setDialogVisibleLater(true);
        view.setTask(task);
        // The sync button stays disabled while the rename runs.
        view.setSyncButtonEnabled(false);
        task.execute();
    }

    /**
     * Reloads the view at the folder of the renamed item, then runs the given task.
     */
    public void reloadAfterRename(RenameIssueBase issue, Runnable runAfter) {
        String location = null;
        // With no local cache path, location stays null and startSync receives null for it.
        String localFullname = issue.getCompareResult().getLocalCachePath();
        if (localFullname != null) {
            boolean isDir = new File(localFullname).isDirectory();
            // isDir is read from the file system, so a path that no longer exists counts as a
            // file.
            location = FileManagerUtil.getFolderLocationFromLocalPath(view.getManager(), localFullname, isDir);
        }
        CacheTableViewUpdater.startSync(view.getManager(), view.getContentView().getFolderTreePanel(), true, null, runAfter, location);
    }

    // Accessors for the helper classes of this editor.

    static void cancelTaskFor(CacheTableCellEditor editor) {
        if (editor.task != null) {
            editor.task.cancel(true);
        }
    }

    static boolean isCancelled(CacheTableCellEditor editor) {
        return editor.cancelled;
    }

    static void setCancelled(CacheTableCellEditor editor, boolean cancelled) {
        editor.cancelled = cancelled;
    }

    static String getOldName(CacheTableCellEditor editor) {
        return editor.oldName;
    }

    static FileItem getFileItem(CacheTableCellEditor editor) {
        return editor.fileItem;
    }

    static FileManagerPanel getView(CacheTableCellEditor editor) {
        return editor.view;
    }

    static JTable getTable(CacheTableCellEditor editor) {
        return editor.table;
    }

    static int getEditRow(CacheTableCellEditor editor) {
        return editor.editRow;
    }

    static MessageProgressPanel getProgressPanel(CacheTableCellEditor editor) {
        return editor.progress;
    }

    /**
     * The message is shown later on the event dispatch thread through RenameErrorTask.
     */
    static void showMessageFor(CacheTableCellEditor editor, String message) {
        SwingUtilities.invokeLater(new RenameErrorTask(editor, message));
    }
}
