/*
 * Builds an abstract Swing panel with a header strip, a folder tree on the left and, on the right,
 * a card area that switches between a cached file table and a result table above a detail bar, all
 * held in split panes. The constructor builds everything in one pass: actions are read from the
 * controller's action map first, because the popup menus and key bindings built next read those
 * fields. Listeners and handlers receive this panel or the controller and call back through the
 * getters and state methods such as updateActionStates and updatePopupMenus. Those methods enable
 * or hide shared actions and menu items by login state, selection, server item and quota. Picking
 * an account in the header combo stores the selected folder path and sort spec before it switches
 * the session and starts a folder-tree sync.
 */
package com.tf.filemanager.ui.abs;

import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.common.util.PlatformUtil;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.ui.CacheTableCellEditor;
import com.tf.filemanager.ui.CacheTableViewUpdater;
import com.tf.filemanager.ui.DetailCardPanel;
import com.tf.filemanager.ui.FileCellRenderer;
import com.tf.filemanager.ui.FileManagerStrings;
import com.tf.filemanager.ui.FileSelectionListener;
import com.tf.filemanager.ui.FileTreeCellRenderer;
import com.tf.filemanager.ui.FolderTreeBuilder;
import com.tf.filemanager.ui.IconCache;
import com.tf.filemanager.ui.IssueTreeSelectionListener;
import com.tf.filemanager.ui.RenameCellEditor;
import com.tf.filemanager.ui.SelectedCellRenderer;
import com.tf.filemanager.ui.SortAwareSelectionListener;
import com.tf.filemanager.ui.TableMouseHandler;
import com.tf.filemanager.ui.TreePopupListener;
import com.tf.filemanager.ui.UiConstants;
import com.tf.filemanager.ui.control.ThemedSplitPane;
import com.tf.filemanager.ui.dnd.DragEditorCanceller;
import com.tf.filemanager.ui.dnd.DropTargetHandler;
import com.tf.filemanager.ui.dnd.FileTransferHandler;
import com.tf.filemanager.ui.model.EntryNode;
import com.tf.filemanager.ui.model.EntryTableModel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.filemanager.ui.model.CacheTableModel;
import com.tf.filemanager.ui.model.SyncIssueTableModel;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel showing a folder tree on the left and a file table on the right,
 * together with the popup menus and the drag-and-drop wiring for both.
 */
public abstract class FileBrowserPanel extends JPanel implements ActionListener {

    /**
     * Supplies the manager and the action map, and is handed to the selection listeners, cell
     * editors and setSyncState.
     */
    private FileManagerPanel controller;
    /**
     * Taken from the controller once in the constructor; answers login state, session, title and
     * the login store used for the divider and the saved view state.
     */
    private FileManager manager;

    /**
     * Horizontal split of the bordered tree side and the right area; its divider starts at the
     * position kept in the login store and is read back by getDividerLocation.
     */
    private JSplitPane mainSplitPane;
    /**
     * Vertical split with the table cards on top and the detail bar below; it is disabled so the
     * user cannot drag it, and only setSyncBarVisible and updateSyncBar move its divider.
     */
    private JSplitPane resultSplitPane;
    private DetailCardPanel syncInfoBar;

    /**
     * Holds HTML text rewritten by updateWelcomeText, showSyncConflictCount and showUploadCount.
     */
    private JLabel welcomeLabel;
    private JLabel createFolderLabel;
    private JPanel createFolderPanel;
    /**
     * CardLayout holder with the cards "status" and "combo", switched by showStatusOrCombo.
     */
    private JPanel statusCardPanel;
    private FileManagerView userComboPanel;

    private JTree folderTree;
    /**
     * CardLayout holder with the cards "cache" and "result", switched by showCacheView.
     */
    private JPanel tableCardPanel;
    private JTable fileTable;
    private JTable resultTable;
    private JScrollPane cacheScrollPane;
    private JScrollPane resultScrollPane;
    private FolderTreeBuilder folderTreePanel;
    private JPopupMenu filePopupMenu;
    private JPopupMenu createFolderPopupMenu;

    /**
     * Shared with the controller's action map, so enabling or disabling one here changes every
     * component bound to the same Action.
     */
    private Action shareAction;
    private Action sendLinkAction;
    private Action moreInfoAction;
    private Action deleteFileAction;
    private Action renameFileAction;
    private Action deleteFolderAction;
    private Action renameFolderAction;
    private Action openFileAction;
    private Action createFolderAction;
    private Action openPayPageAction;

    /**
     * Kept apart from their actions so updatePopupMenus and updateActionStates can hide or disable
     * a single menu entry.
     */
    private JMenuItem deleteFileMenuItem;
    private JMenuItem renameFileMenuItem;
    private JMenuItem createFolderMenuItem;
    private JMenuItem deleteFolderMenuItem;
    private JMenuItem renameFolderMenuItem;

    /**
     * Builds the layout, shows the cache view and installs the resize
     * listener.
     */
    public FileBrowserPanel(FileManagerPanel controller) {
        // The controller must be set before the manager is read from it, and both before
        // buildLayout, whose builders read them.
        this.controller = controller;
        this.manager = controller.getManager();
        // buildLayout must run before initView, because showCacheView needs tableCardPanel and the
        // scroll panes it creates.
        buildLayout();
        initView();
        addResizeListener();
    }

    /** Top-level builder: composes every section of the panel. */
    private void buildLayout() {
        // Runs first because the two popup menus and the tree and table key bindings read the
        // action fields; before this call they are still null.
        loadActions();
        buildFilePopupMenu();
        buildCreateFolderPopupMenu();

        // -- header --------------------------------------------------------
        statusCardPanel = new JPanel(new CardLayout());
        statusCardPanel.setOpaque(false);
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setOpaque(false);
        statusPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        welcomeLabel = new JLabel();
        statusPanel.add(welcomeLabel, BorderLayout.CENTER);

        // Calls the subclass hook while this constructor is still running, so the subclass's own
        // field initializers have not run yet.
        userComboPanel = createComboPanel();
        JPanel comboPanel = userComboPanel.getPanel();
        comboPanel.setOpaque(false);

        statusCardPanel.add(statusPanel, "status");
        statusCardPanel.add(comboPanel, "combo");

        // HeaderPanel sets a fixed preferred size and repaints its fill from the theme on each UI
        // update.
        JPanel headerPanel = new HeaderPanel(this, new BorderLayout());
        headerPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
        headerPanel.add(statusCardPanel, BorderLayout.WEST);

        // -- left folder tree -----------------------------------------------
        folderTreePanel = new FolderTreeBuilder(this, manager);
        // createFolderTree also stores the tree in folderTree, which configureDragAndDrop needs
        // later.
        JScrollPane scrollPane = new JScrollPane(createFolderTree(folderTreePanel));
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        JPanel folderTreeHolder = new JPanel(new BorderLayout());
        folderTreeHolder.setBackground(Color.white);
        folderTreeHolder.add(createSyncHeader(), BorderLayout.NORTH);
        folderTreeHolder.add(scrollPane, BorderLayout.CENTER);
        // createFooterPanel also stores createFolderLabel, which updatePopupMenus disables when
        // quota is exceeded.
        createFolderPanel = createFooterPanel();
        folderTreeHolder.add(createFolderPanel, BorderLayout.SOUTH);

        JPanel leftSide = new BorderedPanel(this, new BorderLayout());
        leftSide.add(folderTreeHolder, BorderLayout.CENTER);
        leftSide.setBackground(Color.white);

        // -- right file area ------------------------------------------------
        cacheScrollPane = new TableScrollPane(createFileTable());
        resultScrollPane = new TableScrollPane(createResultTable());
        cacheScrollPane.setBorder(BorderFactory.createEmptyBorder());
        resultScrollPane.setBorder(BorderFactory.createEmptyBorder());

        tableCardPanel = new JPanel(new CardLayout());
        tableCardPanel.add(cacheScrollPane, "cache");
        tableCardPanel.add(resultScrollPane, "result");

        syncInfoBar = new DetailCardPanel(this);

        // The detail bar sits below the tables; setSyncBarVisible and updateSyncBar later place
        // the divider from the pane's height.
        resultSplitPane = new ThemedSplitPane(JSplitPane.VERTICAL_SPLIT, tableCardPanel, syncInfoBar);
        resultSplitPane.setEnabled(false);
        resultSplitPane.setDividerSize(-1);

        mainSplitPane = new ThemedSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSide, resultSplitPane);
        // Restores the divider position kept in the login store; getDividerLocation exposes the
        // live value.
        int dividerLocation = manager.getLoginStore().getDividerLocation();
        mainSplitPane.setDividerSize(6);
        mainSplitPane.setDividerLocation(dividerLocation);
        mainSplitPane.setBorder(BorderFactory.createEmptyBorder());
        resultSplitPane.setBorder(BorderFactory.createEmptyBorder());

        // -- main content ---------------------------------------------------
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(headerPanel, BorderLayout.NORTH);
        topPanel.add(mainSplitPane, BorderLayout.CENTER);

        this.setLayout(new BorderLayout());
        this.add(topPanel, BorderLayout.CENTER);

        // Run only at the end, because tableCardPanel and syncInfoBar must exist before their
        // borders can be set.
        updateBorders();
        configureDragAndDrop();
    }

    /* Swing calls this on LAF switch so the panel repaints with the new theme. */
    @Override
    public void updateUI() {
        // JPanel's constructor also calls updateUI, before this class's fields are assigned;
        // updateBorders guards against that call.
        super.updateUI();
        updateBorders();
    }

    private void updateBorders() {
        // controller is still null while the superclass constructor runs updateUI, and the panels
        // below do not exist yet, so the call returns early.
        if (controller == null) {
            return;
        }

        // Borders are rebuilt on each call so they take the steel blue of the current theme after
        // a look-and-feel switch.
        tableCardPanel.setBorder(BorderFactory.createLineBorder(UiConstants.getSteelBlue()));
        syncInfoBar.setBorder(BorderFactory.createLineBorder(UiConstants.getSteelBlue()));
    }

    private void addResizeListener() {
        // The listener gets this panel so it can reach the panel's components when the panel is
        // resized.
        addComponentListener(new ResizeListener(this));
    }

    /** "My Folders" title strip above the tree. */
    private JPanel createSyncHeader() {
        // ThemedPanel gives the strip its themed fill and a raised bevel border.
        JPanel headerPanel = new ThemedPanel(this, new BorderLayout());
        headerPanel.add(new HeaderLabel(this, FileManagerStrings.getString("SID_MYFOLDERS")), BorderLayout.CENTER);

        return headerPanel;
    }

    /** "Create folder" strip below the tree, clickable. */
    private JPanel createFooterPanel() {
        // The whole strip, not only the label, gets the hand cursor and the mouse listener, so
        // clicks anywhere on it reach CreateFolderMouseListener.
        JPanel footerPanel = new ClickablePanel(this, new BorderLayout());
        createFolderLabel = createCreateFolderLabel();

        footerPanel.add(createFolderLabel, BorderLayout.CENTER);
        footerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        footerPanel.addMouseListener(new CreateFolderMouseListener(this));

        return footerPanel;
    }

    /** The "Create" label with the new-folder icon, used inside {@link #createFooterPanel()}. */
    private JLabel createCreateFolderLabel() {
        // The icon is loaded through this class's class loader, so the image path is resolved as a
        // classpath resource.
        JLabel createFolderLabel = new TitleLabel(this,
                                                                                                                        FileManagerStrings.getString("SID_CREATE"));
        createFolderLabel.setIcon(IconCache.loadIcon("com/tf/filemanager/images/icon_newfolder.png",
                                                                     FileBrowserPanel.class.getClassLoader()));
        return createFolderLabel;
    }

    /** Builds the left folder tree: renderer, listeners, and Delete-key binding. */
    private JTree createFolderTree(FolderTreeBuilder folderTreePanel) {
        folderTree = folderTreePanel.createTree();

        // change cell renderer
        DefaultTreeCellRenderer treeCellRenderer = new FileTreeCellRenderer();
        // Selected rows use the dark blue background with white text, matching the file table's
        // look.
        treeCellRenderer.setBackgroundSelectionColor(UiConstants.getDarkBlue());
        treeCellRenderer.setTextSelectionColor(Color.WHITE);

        folderTree.setCellRenderer(treeCellRenderer);
        folderTree.addTreeSelectionListener(new IssueTreeSelectionListener(this));
        // The root is hidden, but root handles are shown so the top-level folders still get expand
        // and collapse handles.
        folderTree.setRootVisible(false);
        folderTree.setShowsRootHandles(true);
        // Only one node can be selected, so getSelectedFolderPath has a single path to read.
        folderTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        folderTree.addMouseListener(new TreePopupListener(this));
        folderTree.setEditable(false);
        folderTree.setCellEditor(new RenameCellEditor(controller, folderTree, treeCellRenderer));

        InputMap inputMap = folderTree.getInputMap();
        ActionMap actionMap = folderTree.getActionMap();

        // The binding goes into the tree's focused input map, so Delete runs deleteFolderAction
        // only while the tree has focus; the table's own "delete" entry is separate.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false), "delete");
        actionMap.put("delete", deleteFolderAction);
        return folderTree;
    }

    /** Builds the file grid used outside sync mode (no conflict column). */
    private JTable createFileTable() {
        // FileTable gets this panel as its owner.
        fileTable = new FileTable(this);

        // Several rows can be selected; updateActionStates handles that case by leaving only
        // delete enabled.
        fileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fileTable.getSelectionModel().addListSelectionListener(new FileSelectionListener(controller));
        SelectedCellRenderer selectedCellRenderer = new SelectedCellRenderer();
        fileTable.setDefaultRenderer(Object.class, selectedCellRenderer);
        // The editor is installed for every column type, since Object.class covers all column
        // classes.
        fileTable.setDefaultEditor(Object.class, new CacheTableCellEditor(controller, fileTable));

        configureTable(fileTable);

        TableMouseHandler tableMouseHandler = new TableMouseHandler(this);
        fileTable.addMouseListener(tableMouseHandler);

        InputMap inputMap = fileTable.getInputMap();
        ActionMap actionMap = fileTable.getActionMap();
        // The focused input map is checked before the table's ancestor map, so Enter opens the
        // file instead of moving to the next row.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "enter");
        actionMap.put("enter", openFileAction);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false), "delete");
        actionMap.put("delete", deleteFileAction);

        // Three columns: index 0 file name, 1 status, 2 last edited; index 2 is the column named
        // in getColumnSpec's default "2,-1".
        Vector columnNames = new Vector();
        columnNames.add(FileManagerStrings.getString("SID_FILENAME"));
        columnNames.add(FileManagerStrings.getString("SID_STATUS"));
        columnNames.add(FileManagerStrings.getString("SID_LASTEDITED"));

        Vector data = new Vector();
        // The data model is wrapped in an EntryTableModel that is given the table header; the
        // table holds the wrapper, which updateActionStates casts to FileTableModel and
        // getColumnSpec to EntryTableModel.
        CacheTableModel fileTableModel = new CacheTableModel(data, columnNames);
        EntryTableModel tableModel = new EntryTableModel();
        tableModel.setTableModel(fileTableModel);
        tableModel.setTableHeader(fileTable.getTableHeader());
        fileTable.setModel(tableModel);

        return fileTable;
    }

    /** Builds the result grid with the extra location column. */
    private JTable createResultTable() {
        // The result table allows only one selected row, and SortAwareSelectionListener reports
        // selections to the controller.
        resultTable = new ResultTable();

        resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resultTable.getSelectionModel().addListSelectionListener(new SortAwareSelectionListener(controller));
        FileCellRenderer fileCellRenderer = new FileCellRenderer();
        resultTable.setDefaultRenderer(Object.class, fileCellRenderer);

        configureTable(resultTable);

        // Four columns, with location inserted as the second column.
        Vector columnNames = new Vector();
        columnNames.add(FileManagerStrings.getString("SID_FILENAME"));
        columnNames.add(FileManagerStrings.getString("SID_LOCATION"));
        columnNames.add(FileManagerStrings.getString("SID_STATUS"));
        columnNames.add(FileManagerStrings.getString("SID_LASTEDITED"));
        Vector data = new Vector();
        SyncIssueTableModel syncIssueTableModel = new SyncIssueTableModel(data, columnNames);
        EntryTableModel tableModel = new EntryTableModel();
        tableModel.setTableModel(syncIssueTableModel);
        tableModel.setTableHeader(resultTable.getTableHeader());
        // The result view starts unsorted.
        tableModel.clearSorting();
        resultTable.setModel(tableModel);

        // A renderer set on a column takes precedence over the class-based default, so each column
        // gets the same FileCellRenderer explicitly.
        for (int i = 0; i < resultTable.getColumnModel().getColumnCount(); i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(fileCellRenderer);
        }

        return resultTable;
    }

    /** Hook for subclasses supplying the combo panel shown in the header. */
    protected abstract FileManagerView createComboPanel();

    /** Caches references to the menu actions owned by the controller. */
    private void loadActions() {
        // ActionMap.get returns null for a key that is missing, so each field depends on the
        // controller registering that exact key.
        ActionMap actionMap = controller.getActionMap();
        shareAction = actionMap.get("share");
        sendLinkAction = actionMap.get("sendfilelink");
        moreInfoAction = actionMap.get("moreinfo");
        deleteFileAction = actionMap.get("deleteFile");
        renameFileAction = actionMap.get("renamefile");
        deleteFolderAction = actionMap.get("deleteFolder");
        renameFolderAction = actionMap.get("renamefolder");
        openFileAction = actionMap.get("openfile");
        createFolderAction = actionMap.get("craetefolder");
        openPayPageAction = actionMap.get("openpaypage");
    }

    /** Right-click menu on a file row: share / sendlink / delete / rename. */
    private void buildFilePopupMenu() {
        // Share and send link come first, then a separator, then delete and rename; the last two
        // are kept as items so they can be handled alone.
        filePopupMenu = new JPopupMenu();

        filePopupMenu.add(shareAction);
        filePopupMenu.add(sendLinkAction);

        deleteFileMenuItem = new JMenuItem(deleteFileAction);
        renameFileMenuItem = new JMenuItem(renameFileAction);

        filePopupMenu.addSeparator();
        filePopupMenu.add(deleteFileMenuItem);
        filePopupMenu.add(renameFileMenuItem);
    }

    /** Right-click menu on a folder row: create / delete / rename. */
    private void buildCreateFolderPopupMenu() {
        // One menu serves both the empty area and folder nodes; updatePopupMenus decides which of
        // its three items are visible.
        createFolderPopupMenu = new JPopupMenu();

        createFolderMenuItem = new JMenuItem(createFolderAction);
        createFolderPopupMenu.add(createFolderMenuItem);

        deleteFolderMenuItem = new JMenuItem(deleteFolderAction);
        createFolderPopupMenu.add(deleteFolderMenuItem);

        renameFolderMenuItem = new JMenuItem(renameFolderAction);
        createFolderPopupMenu.add(renameFolderMenuItem);
    }

    public JPopupMenu getFilePopupMenu() {
        return filePopupMenu;
    }

    public JPopupMenu getCreateFolderPopupMenu() {
        return createFolderPopupMenu;
    }

    /**
     * Shows either "Create folder" or "Rename folder" / "Delete folder"
     * depending on {@code insideTree}, and enables them only while logged in.
     */
    public void updatePopupMenus(boolean insideTree) {
        // Every item is enabled only while logged in; the quota check below can disable some of
        // them again.
        boolean enable = manager.isLoggedIn();

        // In mode 1 "create" is always visible; in other modes only when insideTree is true, so
        // with insideTree false only rename and delete show.
        if (ModeConfig.getMode() == 1) {
            createFolderMenuItem.setVisible(true);
        } else {
            createFolderMenuItem.setVisible(insideTree);
        }

        // Rename and delete are shown exactly when create is hidden outside mode 1; in mode 1 with
        // insideTree false all three show.
        renameFolderMenuItem.setVisible(!insideTree);
        deleteFolderMenuItem.setVisible(!insideTree);

        renameFolderMenuItem.setEnabled(enable);
        deleteFolderMenuItem.setEnabled(enable);
        createFolderMenuItem.setEnabled(enable);

        // Over quota, rename and create plus the footer strip and its label are disabled, while
        // delete keeps its login-based state.
        if (isQuotaExceeded()) {
            renameFolderMenuItem.setEnabled(false);
            createFolderMenuItem.setEnabled(false);
            createFolderPanel.setEnabled(false);
            createFolderLabel.setEnabled(false);
        }
    }

    public Action getShareAction() {
        return shareAction;
    }

    public Action getSendLinkAction() {
        return sendLinkAction;
    }

    public Action getMoreInfoAction() {
        return moreInfoAction;
    }

    public Action getOpenFileAction() {
        return openFileAction;
    }

    public Action getCreateFolderAction() {
        return createFolderAction;
    }

    /**
     * Column reordering is off, so view column positions stay equal to the model indices used by
     * getColumnSpec.
     */
    private void configureTable(JTable table) {
        table.setShowGrid(false);
        table.getTableHeader().setReorderingAllowed(false);
    }

    /** Enables dragging from the file table and dropping onto the table, its viewport and the tree. */
    private void configureDragAndDrop() {
        // Dragging from the file table goes through FileTransferHandler.
        fileTable.setDragEnabled(true);
        fileTable.setTransferHandler(new FileTransferHandler());

        DropTargetHandler dropTargetHandler = new DropTargetHandler(this);
        // One DropTargetHandler serves all three targets: the table and the tree accept copy or
        // move, the empty viewport area under the rows accepts copy only.
        DropTarget dropTarget = new DropTarget(fileTable, DnDConstants.ACTION_COPY_OR_MOVE, dropTargetHandler, true);
        fileTable.setDropTarget(dropTarget);
        DropTarget viewportDropTarget = new DropTarget(cacheScrollPane.getViewport(), DnDConstants.ACTION_COPY, dropTargetHandler, true);
        cacheScrollPane.getViewport().setDropTarget(viewportDropTarget);
        DropTarget treeDropTarget = new DropTarget(folderTree, DnDConstants.ACTION_COPY_OR_MOVE, dropTargetHandler, true);
        folderTree.setDropTarget(treeDropTarget);

        // The recognizer passes file-table drag gestures to DragEditorCanceller, allowing copy.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(fileTable, DnDConstants.ACTION_COPY, new DragEditorCanceller(
                                                                                                                                                                                     fileTable));
    }

    private void initView() {
        // The panel starts on the cache card.
        showCacheView(true);
    }

    public void setSyncState(boolean syncState) {
        // Passes the flag to the controller as the add-files enabled state; updateActionStates
        // calls it with false when quota is exceeded.
        controller.setAddFilesEnabled(syncState);
    }

    /** Enables/disables the popup-menu actions based on what the user selected. */
    public void updateActionStates(int row) {
        // Logged out: the three actions and the delete and rename menu items are disabled; the
        // delete and rename actions themselves are left as they were.
        if (!manager.isLoggedIn()) {
            shareAction.setEnabled(false);
            sendLinkAction.setEnabled(false);
            moreInfoAction.setEnabled(false);
            deleteFileMenuItem.setEnabled(false);
            renameFileMenuItem.setEnabled(false);
            return;
        }

        // With two or more rows selected, row is ignored and only delete stays enabled.
        if (fileTable.getSelectedRowCount() > 1) {
            // more than one row selected
            shareAction.setEnabled(false);
            sendLinkAction.setEnabled(false);
            moreInfoAction.setEnabled(false);
            deleteFileAction.setEnabled(true);
            renameFileAction.setEnabled(false);
            return;
        }

        // Reads the item for row through the wrapper model; with no item there, nothing changes.
        FileItem node = (FileItem) ((FileTableModel) fileTable.getModel()).getItem(row);
        if (node == null) {
            return;
        }

        // A null server info sends the row to the first branch, where only delete stays enabled.
        SyncItem item = node.getCompareResult().getServerFileInfo();

        renameFileMenuItem.setVisible(true);

        // Three cases follow: no server item; a hidden server item, where every action and both
        // items are enabled; and any other server item, where only more info is enabled and edits
        // depend on the mode.
        if (item == null) {
            shareAction.setEnabled(false);
            sendLinkAction.setEnabled(false);
            moreInfoAction.setEnabled(false);
            deleteFileAction.setEnabled(true);
            renameFileAction.setEnabled(false);
        } else if (item.isHidden()) {
            shareAction.setEnabled(true);
            sendLinkAction.setEnabled(true);
            moreInfoAction.setEnabled(true);
            deleteFileAction.setEnabled(true);
            renameFileAction.setEnabled(true);
            deleteFileMenuItem.setEnabled(true);
            renameFileMenuItem.setEnabled(true);
        } else {
            shareAction.setEnabled(false);
            sendLinkAction.setEnabled(false);
            moreInfoAction.setEnabled(true);

            // In mode 1 delete and rename stay usable for a visible server item; in any other mode
            // both actions and both menu items are disabled.
            if (ModeConfig.getMode() == 1) {
                deleteFileAction.setEnabled(true);
                renameFileAction.setEnabled(true);
                deleteFileMenuItem.setEnabled(true);
                renameFileMenuItem.setVisible(true);
                renameFileMenuItem.setEnabled(true);
            } else {
                deleteFileAction.setEnabled(false);
                renameFileAction.setEnabled(false);
                deleteFileMenuItem.setEnabled(false);
                renameFileMenuItem.setEnabled(false);
            }
        }

        // The footer is enabled first so that a later call with quota back in range turns it on
        // again; the quota check below can turn it off.
        createFolderPanel.setEnabled(true);
        // Over quota, every action except delete is switched off, adding files is disabled through
        // setSyncState, and the create folder strip is disabled.
        if (isQuotaExceeded()) {
            shareAction.setEnabled(false);
            sendLinkAction.setEnabled(false);
            moreInfoAction.setEnabled(false);
            renameFileAction.setEnabled(false);
            renameFileMenuItem.setEnabled(false);
            createFolderAction.setEnabled(false);
            createFolderMenuItem.setEnabled(false);
            setSyncState(false);
            createFolderPanel.setEnabled(false);
        }
    }

    /**
     * Tells whether the logged-in account is over its quota; always false
     * in mode 0.
     */
    public boolean isQuotaExceeded() {
        // Mode 0 never reports quota, and neither does a logged-out session.
        if (0 == ModeConfig.getMode()) {
            return false;
        }
        if (manager.isLoggedIn()) {
            // The session is cast to SmbLoginInfo2 in every mode other than 0, so a session of
            // another type would fail this cast.
            SmbLoginInfo2 loginInfo = (SmbLoginInfo2) manager.getSession();
            // Strictly over: quota 100 with 100 used gives false; 101 used gives true.
            if (loginInfo.getQuota() < loginInfo.getUsedSpace()) {
                return true;
            }
        }
        return false;
    }

    /** Flips the center widget between the normal file list and the result list. */
    public void showCacheView(boolean isCacheMode) {
        CardLayout cardLayout = (CardLayout) tableCardPanel.getLayout();

        if (isCacheMode) {
            cardLayout.show(tableCardPanel, "cache");
            Container c = cacheScrollPane.getViewport();
            // The viewport of the card just shown is validated so its table is laid out right
            // after the switch.
            c.validate();
        } else {
            cardLayout.show(tableCardPanel, "result");
            Container c = resultScrollPane.getViewport();
            c.validate();
        }
        tableCardPanel.validate();
    }

    /** Moves the divider so the detail bar is revealed or hidden. */
    public void setSyncBarVisible(boolean isShow) {
        if (isShow) {
            // The bar gets its preferred height plus 3 pixels: with a pane 600 high and a bar of
            // 120, the divider goes to 477.
            resultSplitPane.setDividerLocation(resultSplitPane.getHeight() - syncInfoBar.getPreferredSize().height - 3);
        } else {
            // Before hiding the bar, the divider is set to -1.
            resultSplitPane.setDividerLocation(-1);
        }
        syncInfoBar.setVisible(isShow);
    }

    /** Variant of {@link #setSyncBarVisible(boolean)} that sizes the bar to its file or issue view. */
    public void updateSyncBar(boolean isShow, boolean showFileView) {
        // The height comes from the file view or the issue view, whichever is to be shown.
        int preferredHeight;

        if (showFileView == true) {
            preferredHeight = syncInfoBar.getFileView().getPreferredSize().height;
        } else {
            preferredHeight = syncInfoBar.getIssueView().getPreferredSize().height;
        }

        if (isShow) {
            // A 12-pixel margin is taken here instead of 3: a pane 600 high with a view of 120
            // puts the divider at 468.
            resultSplitPane.setDividerLocation(resultSplitPane.getHeight() - preferredHeight - 12);
        } else {
            resultSplitPane.setDividerLocation(-1);
        }

        boolean isTablet = PlatformUtil.isTablet();

        // On a tablet the file view is never shown, even when isShow is true; the issue view
        // follows isShow.
        if (showFileView == true && isTablet == true) {
            syncInfoBar.setVisible(false);
        } else {
            syncInfoBar.setVisible(isShow);
        }
    }

    /** Swaps the left status label and the user combo. */
    public void showStatusOrCombo(boolean isStatus) {
        CardLayout cardLayout = (CardLayout) statusCardPanel.getLayout();
        if (isStatus) {
            cardLayout.show(statusCardPanel, "status");
            // The welcome text is rebuilt each time the status card is shown, so it reflects the
            // current title.
            updateWelcomeText();
        } else {
            cardLayout.show(statusCardPanel, "combo");
        }
    }

    /** Shows the welcome text in bold followed by the sync prompt. */
    private void updateWelcomeText() {
        String loginName = manager.getTitle();
        String welcomeText = FileManagerStrings.getString("SID_WELCOME");
        // replaceAll treats its arguments as a regular expression and a replacement string, and
        // the login title is inserted for each %NAME%.
        welcomeText = welcomeText.replaceAll("%NAME%", loginName);
        String suffix = FileManagerStrings.getString("SID_SYNC_PLZ");
        // Wrapped in HTML so the label shows the welcome part in bold and the prompt in plain text
        // after it.
        welcomeLabel.setText(new StringBuilder().append("<html><b>").append(welcomeText).append("</b> ").append(suffix).append("</html>").toString());
    }

    /**
     * Hides the sync bar, then either re-applies the current session and
     * refreshes, or hands the manager to the combo panel.
     */
    public void handleLoginChange(boolean isLogin) {
        // The detail bar is hidden first on both paths.
        setSyncBarVisible(false);

        if (isLogin) {
            // The current session is read and set back on the manager, and then showLoginDialog
            // starts a folder-tree sync for it.
            LoginInfo loginInfo = manager.getSession();
            manager.setSession(loginInfo);
            showLoginDialog();
        } else {
            // After logout the combo panel receives the manager.
            userComboPanel.setManager(manager);
        }
    }

    public JPanel getCreateFolderPanel() {
        return createFolderPanel;
    }

    public JLabel getCreateFolderLabel() {
        return createFolderLabel;
    }

    public DetailCardPanel getSyncInfoBar() {
        return syncInfoBar;
    }

    public JTree getFolderTree() {
        return folderTree;
    }

    public JTable getFileTable() {
        return fileTable;
    }

    public JTable getResultTable() {
        return resultTable;
    }

    public FileManager getManager() {
        return manager;
    }

    public FileManagerPanel getController() {
        return controller;
    }

    /** Saves the current view state, then switches to the account picked in the combo box. */
    public void actionPerformed(ActionEvent e) {
        // The source must be a JComboBox whose selected item is a String account id; anything else
        // fails the casts.
        JComboBox comboBox = (JComboBox) e.getSource();
        String id = (String) comboBox.getSelectedItem();

        // With no selection, nothing is stored and the session is left unchanged.
        if (id == null) {
            return;
        }

        LoginInfo info = manager.getSession();
        // The outgoing session's folder path and sort spec are stored before any switch; info may
        // be null here and is passed as is.
        manager.getLoginStore().storeLogin(info, getSelectedFolderPath(), getColumnSpec());

        // The session changes only when there is none or the id differs ignoring case; picking
        // "Abc" while "abc" is active stores state but starts no sync.
        if (info == null || info.getId().equalsIgnoreCase(id) == false) {
            NosLoginInfo newInfo = new NosLoginInfo(id);
            manager.setSession(newInfo);
            showLoginDialog();
        }
    }

    /** Starts a sync of the folder tree with the refresh and reload-done callbacks. */
    public void showLoginDialog() {
        // Both callbacks are handed this panel, so they can update it when the sync reports back.
        RefreshCallback refreshCallback = new RefreshCallback(this);
        ReloadDoneCallback reloadDoneCallback = new ReloadDoneCallback(this);
        CacheTableViewUpdater.startSync(manager, folderTreePanel, true, refreshCallback, reloadDoneCallback);
    }

    public void clearSelections() {
        // Both tables are cleared whichever card is showing.
        this.fileTable.clearSelection();
        this.resultTable.clearSelection();
    }

    /** Updates the welcome label with a sync conflict count. */
    public void showSyncConflictCount(int count) {
        // shows the count of sync conflict items on the welcome message

        if (manager.isLoggedIn()) {
            // A zero count restores the plain welcome text with the sync prompt.
            if (count == 0) {
                updateWelcomeText();
            } else {
                String loginName = manager.getTitle();
                String welcomeText = FileManagerStrings.getString("SID_WELCOME");
                welcomeText = welcomeText.replaceAll("%NAME%", loginName);

                String conflictText = FileManagerStrings.getString("SID_SYNC_CONFLICT");
                // Every % in the conflict template is replaced by the count, so with count 3 each
                // % becomes "3".
                conflictText = conflictText.replaceAll("%", Integer.toString(count));

                welcomeLabel.setText(new StringBuilder().append("<html><b>").append(welcomeText).append("</b> ").append(conflictText).append("</html>").toString());
            }
        }
    }

    /** Updates the welcome label with an upload count. */
    public void showUploadCount(int count) {
        // shows the count of upload items on the welcome message
        if (manager.isLoggedIn()) {
            // Logged out, the label is left as it was; a zero count restores the plain welcome
            // text.
            if (count == 0) {
                updateWelcomeText();
            } else {
                String loginName = manager.getTitle();
                String welcomeText = FileManagerStrings.getString("SID_WELCOME");
                welcomeText = welcomeText.replaceAll("%NAME%", loginName);

                String uploadText = FileManagerStrings.getString("SID_SYNC_UPLOAD");
                // As with the conflict text, every % in the upload template becomes the count.
                uploadText = uploadText.replaceAll("%", Integer.toString(count));

                welcomeLabel.setText(new StringBuilder().append("<html><b>").append(welcomeText).append("</b> ").append(uploadText).append("</html>").toString());
            }
        }
    }

    public FolderTreeBuilder getFolderTreePanel() {
        return folderTreePanel;
    }

    /** Returns the divider position of the main split pane. */
    public int getDividerLocation() {
        // Reads the live divider position of the main split pane.
        return mainSplitPane.getDividerLocation();
    }

    /** Returns the path of the folder selected in the tree, or null. */
    public String getSelectedFolderPath() {
        // Returns null when no node is selected, when the node is not a DefaultMutableTreeNode, or
        // when its user object is not an EntryNode.
        String ret = null;
        Object obj = null;

        TreePath treePath = folderTree.getSelectionPath();

        if (treePath == null) {
            return null;
        }

        obj = treePath.getLastPathComponent();

        if (obj instanceof DefaultMutableTreeNode == true) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;

            if (node.getUserObject() instanceof EntryNode) {
                EntryNode entryNode = (EntryNode) node.getUserObject();

                ret = entryNode.getPath();
            }
        }

        return ret;
    }

    /** Encodes the last sorted column of the file table and its sort state as "column,state". */
    public String getColumnSpec() {
        // Returns "column,status"; "2,-1" is used when no column reports a sort status.
        EntryTableModel tableModel = null;
        int status = 0;
        String ret = "2,-1"; // date field as default

        tableModel = (EntryTableModel) fileTable.getModel();

        // Every column is checked and a later sorted column overwrites an earlier one: column 0
        // with status 1 gives "0,1".
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            status = tableModel.getSortingStatus(i);

            if (status != EntryTableModel.NOT_SORTED) {
                ret = i + "," + status;
            }
        }
        return ret;
    }

}
