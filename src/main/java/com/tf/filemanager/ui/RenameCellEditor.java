/*
 * Tree cell editor that renames folders in the file manager's folder tree. beginEdit first stops
 * periodic and automatic sync; if a sync is still running, it shows the busy dialog and registers
 * this editor as the handler, and stop() later restarts editing on the event thread. Escape and
 * Enter are bound to cancel and commit actions. When editing stops with a name that differs from
 * the original other than by letter case, an OEM hook may veto the rename; otherwise a progress
 * panel is shown and a RenameFolderWorker is started. Static accessors let the helper classes read
 * and drive the private state.
 */
package com.tf.filemanager.ui;

import com.tf.common.oem.OemHooks;
import com.tf.common.swing.BackgroundTask;
import com.tf.common.swing.BusyModalDialog;
import com.tf.common.swing.DialogMode;
import com.tf.filemanager.sync.result.RenameIssueBase;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.io.XFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.EventObject;
import java.util.regex.Matcher;

import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;

public class RenameCellEditor extends DefaultTreeCellEditor implements
		CellEditorListener, Stoppable {
	/**
	 * Text of the node when editing began, taken from value.toString(); every check compares it to
	 * the edited text ignoring case.
	 */
	private String originalName;
	private String newName;
	private FileManagerPanel host;
	
	// task
	private BackgroundTask renameTask;
		
	// UI
	private JTextField textField;
	private MessageProgressPanel progressDialog;
	/**
	 * Set by either listener callback when editing ends and cleared by restartEditing; helpers
	 * read it through isEditFinished.
	 */
	private boolean editFinished = false;
	
	/**
	 * The node and its FolderItem are captured when editing starts, from the tree's selection path
	 * rather than from the value argument.
	 */
	private DefaultMutableTreeNode editingNode;
	private FolderItem editingItem;
	
	/**
	 * Registers itself as its own listener, so editingStopped or editingCanceled runs whenever an
	 * edit ends.
	 */
	public RenameCellEditor(FileManagerPanel host, JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
		this.host = host;
		addCellEditorListener(this);
	}
	
	@Override
	protected TreeCellEditor createTreeCellEditor() {
		// The editor uses the tree's editor border.
		Border border = UIManager.getBorder("Tree.editorBorder");
		// The field is kept so the focus listener and key bindings are attached to the same
		// component the DefaultCellEditor wraps.
		textField = new JTextField();
		textField.setBorder(border);
		textField.setFocusable(true);
		textField.addFocusListener(new EditorFocusListener(this));
		
		DefaultCellEditor editor = new DefaultCellEditor(textField);
		InputMap inputMap = textField.getInputMap();
		ActionMap actionMap = textField.getActionMap();
		// These bindings in the field's focused input map replace the default Escape and Enter
		// handling with this editor's cancel and commit actions.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
		actionMap.put("esc", new CancelEditAction(this));
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "enter");
		actionMap.put("enter", new CommitEditAction(this));		
		return editor;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {
		// Precondition: the tree must have a selection, since getSelectionPath() is dereferenced
		// without a null check.
		this.originalName = value.toString();
		this.editingNode = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
		this.editingItem = (FolderItem) editingNode.getUserObject();
		return super.getTreeCellEditorComponent(tree, value,
				isSelected, expanded, leaf, row);
	}

    @Override
    public boolean isCellEditable(EventObject event) {
    	// The superclass's click and timing rules decide first; only an otherwise editable node is
    	// then checked against the two fixed folders.
    	boolean editable = super.isCellEditable(event);
    	if (editable == false) {
    		return editable;
    	}
    	
        FolderTreeBuilder fileTree = host.getContentView().getFolderTreePanel();
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();

        // Default folders can't be renamed.
        if (selectedNode == fileTree.foldersNode || selectedNode == fileTree.issuesNode) { 
        	editable = false;
        }
        return editable;
    }

	/**
	 * Because the comparison ignores case, changing only the capitalization, for example "Docs" to
	 * "docs", counts as unchanged and cancels the edit.
	 */
	public void cancelIfUnchanged() {
		this.newName = (String) getCellEditorValue();
		if (this.newName.equalsIgnoreCase(this.originalName)) {
			// Cancel editor.
			cancelCellEditing();
		}
	}
	
    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }
	
	@Override
	public boolean stopCellEditing() {
		// When the name is unchanged this cancels and returns false, so the tree keeps no stop;
		// otherwise the superclass stops the edit and the listener runs the rename in
		// editingStopped.
		this.newName = (String) getCellEditorValue();
		if (this.newName.equalsIgnoreCase(this.originalName)) {
			cancelCellEditing();
			return false;
		}
		else {
			return super.stopCellEditing();
		}
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		this.editFinished = true;
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		this.editFinished = true;

		this.newName = (String) getCellEditorValue();
		// The check is repeated so that a stop reaching this listener by another route still
		// cancels when the name is unchanged.
		if (this.newName.equalsIgnoreCase(this.originalName)) {
			cancelCellEditing();
			return;
		}
		// An OEM hook may veto the rename.
		Boolean result = (Boolean) OemHooks.invoke("manager.beforeRenameFolderCellEditorUI", this); //NOI18N
		// A null result means no hook answered and the rename goes ahead; only an explicit FALSE
		// cancels it.
		if (result != null && result.booleanValue() == false) {
			cancelCellEditing();
			return;
		}
			
		this.host.getManager().stopPeriodicSync();
		this.host.getManager().stopAutoSync();

		
		// Start rename task
		String title = FileManagerStrings.getString("SID_RENAME_PROGRESS");
		String message = FileManagerStrings.getString("MSG_RENAME_WARNING");
		String progressText = title + "\n" + message; 
		// message has %FILENAME% in it
		if (progressText.indexOf("%FILENAME%") > -1) { //NOI18N
			// The warning names the folder by its original name, not by the new one.
			String folderName = this.originalName;
			// quoteReplacement escapes backslashes and dollar signs, so a name such as "a$1" is
			// inserted literally instead of being read as a group reference by replaceAll.
			folderName = Matcher.quoteReplacement(folderName);
			progressText = progressText.replaceAll("%FILENAME%", folderName); //NOI18N
		}
		
		this.renameTask = new RenameFolderWorker(this);
		// The progress panel is stored in a field before the task starts and the dialog is made
		// non-cancelable for the rename.
		this.progressDialog = new WideProgressPanel(false);
		this.progressDialog.showMessage(progressText);
		this.host.getDialogHost().setMode(DialogMode.PROGRESS);
		this.host.getDialogHost().setContent(this.progressDialog);
		this.host.setDialogVisibleLater(true);
		this.host.setTask(this.renameTask);
		this.host.setSyncButtonEnabled(false);
		
		((BusyModalDialog) this.host.getDialogHost()).setCancelable(false);
		this.renameTask.start();
	}

    /**
     * Computes the icon and the text offset of the edited node.
     */
    @Override
    protected void determineOffset(JTree tree, Object value,
                                   boolean isSelected,
                                   boolean expanded, boolean leaf,
                                   int row) {
        // The node's own icon comes from the FileTreeCellRenderer, which this cast requires;
        // offset is the icon width plus the icon-text gap, so a 16-pixel icon with a gap of 4
        // gives 20.
        if(renderer != null) {
        	editingIcon = ((FileTreeCellRenderer)renderer)
				.getNodeIcon(value, expanded);
            if(editingIcon != null)
                offset = renderer.getIconTextGap() +
                    editingIcon.getIconWidth();
            else
                offset = renderer.getIconTextGap();
        } else {
            editingIcon = null;
            offset = 0;
        }
    }
    
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
    	// After the superclass's timer action, beginEdit stops sync and then starts editing at the
    	// selection itself.
    	super.actionPerformed(e);
		beginEdit();
    }

	/**
	 * Stops a running sync before editing starts; otherwise starts editing.
	 */
	public void beginEdit() {
		this.host.getManager().stopPeriodicSync();
		this.host.getManager().stopAutoSync();
		
		// stop thread
		if (this.host.isSyncActive()) {
			((BusyModalDialog) this.host.getDialogHost()).setBusy(true);
			// While a sync is active, the busy dialog is shown and this editor waits as the
			// handler; editing resumes only when stop() is called after stopSyncing.
			this.host.setDialogVisibleLater(true);
			FileManagerHolder.setHandler(this);
			this.host.stopSyncing();
		}
		else {
			// sync already stopped.
			restartEditing();
		}
	}

	// Stoppable(after syncing)
	public void stop() {
		// Hides the dialog, clears the handler, and queues restartEditing on the Swing event
		// thread through RestartEditingTask.
		this.host.setDialogVisibleLater(false);
		FileManagerHolder.setHandler(null);
		SwingUtilities.invokeLater(new RestartEditingTask(this));
	}
	
	private void restartEditing() {
		// Cleared so the new session starts unfinished until a listener callback sets it again.
		this.editFinished = false;
		tree.startEditingAtPath(tree.getSelectionPath());
	}
	
	public void reloadAfterRename(RenameIssueBase issue, Runnable runAfter) {
		FolderTreeBuilder fileTree = host.getContentView().getFolderTreePanel();
		
		// The location is taken from the local cache path when there is one, else from the server
		// path, and stays null when both are null; it and runAfter are passed to the cache table
		// resync.
		String location = null;
		String localFullname = issue.getCompareResult().getLocalCachePath();
		if (localFullname != null) {
			// isDirectory asks the file system at this moment, after the rename has run.
			boolean isDir = new File(localFullname).isDirectory();
			location = FileManagerUtil.getFolderLocationFromLocalPath(
					host.getManager(), localFullname, isDir);
		}
		else {
			String remoteFullname = issue.getCompareResult().getServerRealPath();
			if (remoteFullname != null) {
				XFile rxFile = new XFile(remoteFullname);
				boolean isDir = rxFile.isDirectory();
				location = FileManagerUtil.getFolderNameFromPath(remoteFullname, isDir);
			}
		}
				
		CacheTableViewUpdater.startSync(host.getManager(), fileTree, true, null, runAfter, location);
	}

	/**
	 * Uses editingNode and editingItem captured in getTreeCellEditorComponent; nodeChanged makes
	 * the model notify the tree so the row's text and size are recomputed.
	 */
	public void updateNodeName(RenameIssueBase issue) {
		// Restore the item on the node so that the tree repaints its name.
		editingNode.setUserObject(editingItem);
		((DefaultTreeModel)tree.getModel()).nodeChanged(editingNode);
	}
	
	/**
	 * Show rename error message
	 */
	private void showRenameError(String message) {
		String title = FileManagerStrings.getString("SID_RENAME_ERROR_TITLE");	
		// The error dialog is queued on the event thread through RenameStatusTask, with the
		// localized title.
		SwingUtilities.invokeLater(new RenameStatusTask(this, title, message));
	}

	// Accessors for the helper classes of this editor.

	static boolean isEditFinished(RenameCellEditor editor) {
		return editor.editFinished;
	}

	static String getOriginalName(RenameCellEditor editor) {
		return editor.originalName;
	}

	static void restartEditingFor(RenameCellEditor editor) {
		editor.restartEditing();
	}

	static FileManagerPanel getHost(RenameCellEditor editor) {
		return editor.host;
	}

	static FolderItem getEditingItem(RenameCellEditor editor) {
		return editor.editingItem;
	}

	static String getNewName(RenameCellEditor editor) {
		return editor.newName;
	}

	static MessageProgressPanel getProgressDialog(RenameCellEditor editor) {
		return editor.progressDialog;
	}

	static void showErrorFor(RenameCellEditor editor, String message) {
		editor.showRenameError(message);
	}
}
