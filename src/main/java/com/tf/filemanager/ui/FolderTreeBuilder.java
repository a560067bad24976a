/*
 * Keeps a Swing folder tree with two branches under a hidden root: a folders branch whose nodes
 * hold FolderItem data, and an issues branch whose IssueNodeData holds the issue list as entries
 * rather than as child nodes. buildAll records which nodes are expanded and then runs a
 * TreeLoadTask on the event thread, waiting for it to finish. addFile, startCopy and
 * updateFileEntry resolve an item's folder path, look it up with findNode, and create missing
 * nodes through the mutual recursion of createNode and findOrCreateParent, inserting each new node
 * in collator order. After each change, notifyNodeChanged redraws the node, and refreshSelection
 * reloads the file table when that node is the selected one. ModeConfig's mode decides whether
 * paths are compared exactly (mode 0) or lowercased (mode 1), and whether a folder also appears as
 * an entry of its parent (mode 1).
 */
package com.tf.filemanager.ui;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.filemanager.sync.absclass.SyncItem;
import com.tf.filemanager.sync.result.CompareResult;
import com.tf.filemanager.sync.result.SyncAction;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.model.EntryNode;
import com.tf.filemanager.ui.model.EntryTableModel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FileTableModel;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.filemanager.ui.model.IssueInfo;
import com.tf.filemanager.ui.model.IssueNodeData;
import com.tf.filemanager.ui.model.NodeType;
import com.tf.webtop.premium.abs.filemanager.ModeConfig;

/**
 * The tree, rootNode, foldersNode and issuesNode fields stay null until createTree runs, so every
 * other method needs createTree to be called first.
 */
public class FolderTreeBuilder {
    /**
     * Reference to main view.
     */
    FileBrowserPanel view;

    /**
     * {@link JTree} which displayed on View.
     */
    private JTree tree;

    /**
     * {@link FileManager} instance.
     */
    private FileManager context;

    /**
     * <p>
     * The root node of tree.
     * </p>
     * Tree structure:
     * <p>
     * <blockquote>
     * 
     * <pre>
     * + rootNode
     * |---+ foldersNode (content data type : FolderItem)
     * |    |---+ FolderA (content data type : FolderItem)
     * |    |---+ FolderB (content data type : FolderItem)
     * |    .
     * |---+ issuesNode   (content data type : IssueNodeData)
     * </pre>
     * 
     * </blockquote>
     * </p>
     */
    public DefaultMutableTreeNode rootNode;

    /**
     * The folder node contains folders.
     */
    public DefaultMutableTreeNode foldersNode;

    /**
     * The issue node contains issues.
     */
    public DefaultMutableTreeNode issuesNode;

    /**
     * Static, so the label the constructor picks applies to every builder, and the most recently
     * constructed one wins. createTree and resetTree use it as the path of the folders branch.
     */
    public static String rootName = "WEBTOP";

    /**
     * Static monitor shared by all builders. buildAll holds it for the whole rebuild, including
     * the wait on the event thread, and addFiles holds it for a batch, so a batch of adds never
     * interleaves with a rebuild.
     */
    public static Object lock = new Object();

    /**
     * Create a {@link FolderTreeBuilder} instance.
     * 
     * @param view reference to main view
     * @param context {@link FileManager} instance
     */
    public FolderTreeBuilder(FileBrowserPanel view, FileManager context) {
        this.view = view;
        this.context = context;
        // Only modes 0 and 1 set the label; any other mode keeps whatever value the static field
        // already holds.
        switch (ModeConfig.getMode()) {
            case 0:
                rootName = "WEBTOP";
                break;
            case 1:
                rootName = "My Office";
                break;
        }
    }

    /**
     * Create a {@link JTree}
     * 
     * @return {@link JTree}
     */
    public JTree createTree() {
        // Create root node.
        FolderItem rootItem = new FolderItem("", NodeType.FOLDER);
        // The hidden root gets an empty-path FolderItem; lookups start from foldersNode, so this
        // node is never matched by path.
        rootNode = new DefaultMutableTreeNode(rootItem);

        // Create foldersNode and add as a child of rootNode.
        foldersNode = new DefaultMutableTreeNode();
        // The issues node never gets child nodes; addIssue and clearIssues work on the entries of
        // its IssueNodeData.
        issuesNode = new DefaultMutableTreeNode();
        FolderItem rootFolder = new FolderItem(rootName, NodeType.WEBTOP);
        foldersNode.setUserObject(rootFolder);
        IssueNodeData issueNodeItem = new IssueNodeData(UiConstants.SYNC_ISSUE_TITLE, NodeType.ISSUE);
        issuesNode.setUserObject(issueNodeItem);
        // Adding in this order puts the folders branch at index 0 and the issues branch at index 1
        // under the root.
        rootNode.add(foldersNode);
        rootNode.add(issuesNode);

        DefaultTreeModel model = new DefaultTreeModel(rootNode);

        // The tree is kept in a field because every later lookup, insert and selection goes
        // through its model.
        tree = new ScaledFontTree(model);

        return tree;
    }

    /**
     * Reset internal state of FolderTreeBuilder
     */
    private void resetTree() {
        ((FileTableModel) view.getFileTable().getModel()).reset();

        // clear folder tree structure without issue folder
        FolderItem rootFolder = new FolderItem(rootName, NodeType.WEBTOP);
        // Changing the user object and removing children directly on the node fires no model
        // events. Installing a fresh DefaultTreeModel over the same rootNode makes the tree redraw
        // everything, while the issues branch keeps its entries.
        foldersNode.setUserObject(rootFolder);
        foldersNode.removeAllChildren();
        DefaultTreeModel model = new DefaultTreeModel(rootNode);
        tree.setModel(model);

        // set selection to root node.
        selectRootNode();
    }

    /**
     * Restores the folder selection and the file-table sort that the login store saved under the
     * current session id.
     */
    private void restoreSelection() {
        // Restore selected path
        String selectedPath = context.getLoginStore().getSelectedPath(context.getSession().getId());
        // With no saved path, or an empty one, the folders branch is selected.
        if (selectedPath == null || selectedPath.equalsIgnoreCase("")) {
            selectRootNode();
        } else {
            EntryNode rootFolder = (EntryNode) foldersNode.getUserObject();
            EntryNode issueRootFolder = (EntryNode) issuesNode.getUserObject();
            // A saved path equal to either branch node's own path also falls back to the folders
            // branch, including the issues branch.
            if (rootFolder.getPath().equals(selectedPath)
                    || issueRootFolder.getPath().equals(selectedPath)) {
                selectRootNode();
            } else {
                boolean folderExisted = false;
                // Only the direct children of foldersNode are compared, so a saved path of a
                // deeper folder matches nothing and ends in the root fallback below.
                for (int i = 0; i < foldersNode.getChildCount(); i++) {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) foldersNode.getChildAt(i);
                    EntryNode folder = (EntryNode) treeNode.getUserObject();
                    if (folder.getPath().equals(selectedPath)) {
                        folderExisted = true;

                        TreePath selectedTreePath = new TreePath(treeNode.getPath());
                        tree.setSelectionPath(selectedTreePath);

                        break;
                    }
                }

                if (!folderExisted) {
                    selectRootNode();
                }
            }
        }

        // Restore selected row
        String selectedRowAndColumn = context.getLoginStore().getColumnSpec(context.getSession().getId());
        JTable fileTable = view.getFileTable();
        // Locks the same table object that refreshSelection locks, so a sort restore and a table
        // refresh never run at the same time.
        synchronized (fileTable) {
            EntryTableModel fileTableModel = (EntryTableModel) fileTable.getModel();
            if (selectedRowAndColumn == null || selectedRowAndColumn.equals("")) {
                if (fileTableModel.isSorting()) {
                    // A cell editor left open while sorting changes would sit over a row that has
                    // moved, so it is removed (its value not committed) first.
                    if (fileTable.isEditing()) {
                        fileTable.removeEditor();
                    }
                    fileTableModel.clearSorting();
                }
            } else {
                if (fileTable.isEditing()) {
                    fileTable.removeEditor();
                }

                // saved by FileBrowserPanel.getColumnSpec() as "column,sortState"
                String[] temp = selectedRowAndColumn.split(",");
                // For example, "2,1" sorts column 2 with state 1. A value without a comma throws
                // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException; neither is caught here.
                int sortedColumn = Integer.parseInt(temp[0]);
                int sortState = Integer.parseInt(temp[1]);
                fileTableModel.setSortingStatus(sortedColumn, sortState);

            }
        }
    }

    /**
     * Rebuild folder tree and file table from folder list
     * 
     * @param folders
     * @param lastSelectedPath
     * @param searchMode
     */
    public void buildAll(Vector folders, String lastSelectedPath, boolean searchMode) {
        // The lock is held until the event-thread task returns, so a concurrent addFiles batch
        // waits for the full rebuild.
        synchronized (lock) {
            // Rebuild tree
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

            // Keys are TreePath.toString() strings built from node labels. They let nodes of a
            // rebuilt tree be matched to the old expanded state even though the node objects are
            // new.
            Map savedExpandedState = new HashMap();

            // Recorded before the task replaces nodes; afterwards the labels are all that link old
            // and new nodes.
            saveExpandedState(tree, root, savedExpandedState);

            TreeLoadTask loadTask = new TreeLoadTask(this, folders, root, savedExpandedState,
                    searchMode, lastSelectedPath);
            try {
                // Blocks the calling thread until the task has run on the event thread.
                // invokeAndWait throws an Error when called from the event thread itself, so
                // buildAll must be called off it.
                SwingUtilities.invokeAndWait(loadTask);
            } catch (InterruptedException e) {
                // An interrupted wait or an exception thrown inside the task is only logged, and
                // buildAll returns normally.
                DebugLog.error(DebugCategory.COMMON,
                        "FolderTreeBuilder.buildAll : SwingUtilities.invokeAndWait - RebuildRunnable", e);
            } catch (InvocationTargetException e) {
                DebugLog.error(DebugCategory.COMMON,
                        "FolderTreeBuilder.buildAll : SwingUtilities.invokeAndWait - RebuildRunnable", e);
            }
        }
    }

    /**
     * Rebuild folder tree and file table from folder list
     * 
     * @param folders
     * @param lastSelectedPath
     */
    public void buildFolders(Vector folders, String lastSelectedPath) {
        // A plain rebuild, with search mode off.
        buildAll(folders, lastSelectedPath, false);
    }

    /* save expanded state for rebuilding tree */
    private void saveExpandedState(JTree tree, DefaultMutableTreeNode node, Map stateMap) {
        // Depth-first walk that stores true or false for every descendant of the node. Two
        // siblings with the same label produce the same key, so the later one overwrites the
        // earlier.
        int childCount = tree.getModel().getChildCount(node);
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) tree.getModel().getChild(node, i);
            TreePath childPath = new TreePath(child.getPath());
            boolean isExpanded = tree.isExpanded(childPath);
            stateMap.put(childPath.toString(), isExpanded);
            // Leaves are recorded but not descended into.
            if (child.getChildCount() > 0)
                saveExpandedState(tree, child, stateMap);
        }
    }

    /* restore expanded state */
    private void restoreExpandedState(JTree tree, DefaultMutableTreeNode node, Map stateMap) {
        int childCount = tree.getModel().getChildCount(node);
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) tree.getModel().getChild(node, i);
            TreePath childPath = new TreePath(child.getPath());
            // Nodes with no saved key (new folders) or a saved false are left as they are; this
            // method only expands and never collapses.
            Boolean isExpanded = (Boolean) stateMap.get(childPath.toString());
            if (isExpanded != null && isExpanded.booleanValue())
                tree.expandPath(childPath);
            if (child.getChildCount() > 0)
                restoreExpandedState(tree, child, stateMap);
        }
    }

    /**
     * @param newFolders
     */
    public void buildFromList(Vector newFolders) {
        // No path to reselect is passed on.
        buildFolders(newFolders, null);
    }

    /**
     * @param files
     */
    public void addFiles(Vector files) {
        // Holds the shared lock so each addFile in the batch runs without a rebuild in between.
        synchronized (lock) {
            Iterator it = files.iterator();
            while (it.hasNext()) {
                FileItem fi = (FileItem) it.next();
                addFile(fi);
            }
        }
    }

    /**
     * @param fileItem
     */
    public void addFile(FileItem fileItem) {
        // A null item is ignored.
        if (fileItem == null) {
            return;
        }
        String type = "";
        String path = "";
        boolean dir = false;

        // When server info exists, the folder path comes from the server real path; otherwise it
        // is derived from the local cache path.
        SyncItem sf = fileItem.getCompareResult().getServerFileInfo();
        if (sf == null) {

            String webtopPath = fileItem.getCompareResult().getLocalCachePath();
            // With neither server info nor a local cache path, the item cannot be placed and is
            // dropped.
            if (webtopPath == null) {
                return;
            }

            File localFile = new File(webtopPath);

            // Decided from the local file system at call time; a path that no longer exists counts
            // as a file, because File.isDirectory returns false.
            dir = localFile.isDirectory();

            path = FileManagerUtil.getFolderLocationFromLocalPath(context, fileItem.getCompareResult().getLocalCachePath(), dir);

            // A cache path that the utility cannot map to a folder location is dropped.
            if (path == null) {
                return;
            }

            if (ModeConfig.getMode() == 1) {
                // Lowercasing here matches findNode, which also lowercases both sides in mode 1.
                path = path.toLowerCase();
            }
        } else {
            dir = sf.isDirectory();
            path = FileManagerUtil.getFolderNameFromPath(sf.getRealPath(), dir);
        }

        // Depth-first search of the folders branch for the node whose path equals the computed
        // one.
        DefaultMutableTreeNode foundNode = findNode(foldersNode, path);

        if (foundNode != null) {
            /* Folder is exist */
            if (dir) {
                // For a directory the found node is the folder itself: a REMOVE action takes the
                // node out of the tree (the fixed branch nodes are protected), and any other
                // action attaches the item as the folder's own entry.
                if (fileItem.getCompareResult().getActionType() == SyncAction.REMOVE) {
                    removeNode(foundNode);
                } else {
                    ((FolderItem) foundNode.getUserObject()).setFileItem(fileItem);
                }

                // In mode 0 a folder is not listed among its parent's entries, so the work ends
                // here.
                if (ModeConfig.getMode() == 0) {
                    return;
                }

                // In mode 1 the folder is also an entry of its parent. For example, a folder at
                // "/a/b" continues with the node for "/a", created if it is missing.
                foundNode = findOrCreateParent(foldersNode, path);
            }
            FolderItem folderItem = (FolderItem) foundNode.getUserObject();

            // Looks for an existing entry for the same file, first by name and path key, then by
            // local cache path and action type.
            FileItem originalFile = findMatchingItem(folderItem.getEntries(), fileItem);

            /*
             * Decide how action proceed.
             */
            // Same file is not exist
            if (originalFile == null) {
                // With no existing entry there is nothing to remove, so a REMOVE does nothing.
                if (fileItem.getCompareResult().getActionType() != SyncAction.REMOVE) {
                    folderItem.addFile(fileItem);
                }
            } else {
                // Same file is exist
                // -> remove original & add new for updating(just latest
                // info)
                if (fileItem.getCompareResult().getActionType() == SyncAction.REMOVE) {
                    folderItem.removeFile(originalFile);
                } else {
                    // An update is done as remove-then-add, so the folder holds only the latest
                    // FileItem for that file.
                    folderItem.removeFile(originalFile);
                    folderItem.addFile(fileItem);
                }
            }
        } else {
            /* Need to add New Folder */
            if (fileItem.getCompareResult().getActionType() == SyncAction.REMOVE) {
                // A REMOVE for a folder that is not in the tree has nothing to act on.
                return;
            }

            FolderItem folderItem;
            // Creates the node for the path, plus any missing ancestor nodes.
            foundNode = createNode(path);

            folderItem = (FolderItem) foundNode.getUserObject();

            if (dir) {
                folderItem.setFileItem(fileItem);
                // Same mode-1 rule as above: a new folder is also added as an entry of its parent.
                if (ModeConfig.getMode() == 1) {
                    foundNode = findOrCreateParent(foldersNode, path);
                    folderItem = (FolderItem) foundNode.getUserObject();
                    folderItem.addFile(fileItem);
                }
            } else {
                foundNode = findOrCreateParent(foldersNode, path);
                folderItem = (FolderItem) foundNode.getUserObject();
                folderItem.addFile(fileItem);
            }
        }

        // Redraws the node's label and reloads the file table only when this node is currently
        // selected.
        notifyNodeChanged(foundNode);
        refreshSelection(foundNode, true);
    }

    /**
     * @param existFiles
     * @param newFile
     * @return exist FileItem
     */
    public FileItem findMatchingItem(Vector existFiles, FileItem newFile) {
        // Name-based matching is tried first. Only when it finds nothing does the cache-path match
        // decide.
        FileItem dupItem = findByName(existFiles, newFile);

        if (dupItem == null) {
            dupItem = findByPath(existFiles, newFile);
        } else {
            // check name.
            String name = dupItem.getName();
            // A candidate is returned only if its name equals the new item's name, ignoring case.
            if (!newFile.getName().equalsIgnoreCase(name)) {
                return null;
            }
        }

        return dupItem;
    }

    /**
     * @param existFiles
     * @param newFile
     * @return exist FileItem if exist, otherwise null will be returned.
     */
    private FileItem findByName(Vector existFiles, FileItem newFile) {
        // An item without server or local info has no key and can match nothing by name.
        String searchingPath = getPathKey(newFile);

        if (searchingPath == null)
            return null;

        FileItem dupItem = null;
        FileItem folderCandidate = null;

        // An entry with the same key and same name is the match and ends the search. An entry with
        // the same key but another name returns null at once, because the key is taken by a
        // different file. Keyless entries with the same name are kept as a fallback, and the last
        // one wins. For example, new "a.txt" with key "/d/a.txt" against [X (no key, "a.txt"), Y
        // ("/d/a.txt", "A.TXT")] returns Y.
        for (int i = 0; i < existFiles.size(); i++) {
            FileItem compareFile = (FileItem) existFiles.get(i);

            String comparingPath = getPathKey(compareFile);

            if (comparingPath != null) {
                if (searchingPath.equalsIgnoreCase(comparingPath)) {
                    if (newFile.getName().equalsIgnoreCase(compareFile.getName())) {
                        dupItem = compareFile;
                        break;
                    } else {
                        // different name : that's an another file.
                        return null;
                    }
                }
            } else {
                // compare name of files.
                if (newFile.getName().equalsIgnoreCase(compareFile.getName())) {
                    folderCandidate = compareFile;
                }
            }
        }

        // The keyless same-name candidate is used only when no keyed match was found.
        if (dupItem == null) {
            dupItem = folderCandidate;
        }

        return dupItem;
    }

    /**
     * @param item
     * @return path
     */
    private String getPathKey(FileItem item) {
        // Server info takes precedence over local info. Mode 1 keys on the real path, and other
        // modes key on the plain path.
        SyncItem sf = item.getCompareResult().getServerFileInfo();
        if (sf != null) {
            return ModeConfig.getMode() == 1 ? sf.getRealPath() : sf.getPath();
        }
        sf = item.getCompareResult().getLocalFileInfo();
        if (sf != null) {
            return ModeConfig.getMode() == 1 ? sf.getRealPath() : sf.getPath();
        }
        return null;
    }

    /**
     * @param existFiles
     * @param newFile
     * @return duplicated file or null
     */
    private FileItem findByPath(Vector existFiles, FileItem newFile) {
        // Items without a local cache path cannot be matched by path.
        String searchingPath = getFilePath(newFile);

        if (searchingPath == null) {
            return null;
        }

        FileItem dupItem = null;

        String comparingPath = null;
        SyncAction searchingAction = newFile.getCompareResult().getActionType();

        for (int i = 0; i < existFiles.size(); i++) {
            FileItem compareFile = (FileItem) existFiles.get(i);
            comparingPath = getFilePath(compareFile);

            if (comparingPath == null) {
                dupItem = null;
            }

            // Both conditions must hold: the paths are equal ignoring case and the action types
            // are the same, and the first such entry wins. Entries without a cache path never
            // match, because equalsIgnoreCase(null) is false.
            if (searchingPath.equalsIgnoreCase(comparingPath)
                    && compareFile.getCompareResult().getActionType() == searchingAction) {
                dupItem = compareFile;
                break;
            }
        }

        return dupItem;
    }

    /**
     * @param item
     * @return path
     */
    private String getFilePath(FileItem item) {
        // Path matching relies only on the local cache path, never on server info.
        return item.getCompareResult().getLocalCachePath();
    }

    /**
     * @param foundNode
     */
    private void removeNode(DefaultMutableTreeNode foundNode) {
        // The three fixed nodes are never removed, whatever the item says.
        if (foundNode == foldersNode || foundNode == issuesNode || foundNode == rootNode) {
            return;
        }
        DefaultTreeModel tModel = (DefaultTreeModel) tree.getModel();
        // Goes through the model so that listeners and the tree view see the removal.
        tModel.removeNodeFromParent(foundNode);
    }

    /**
     * Search given path,path/name.. in tree
     * 
     * @param startNode
     * @param path
     * @return found node, or null if none matches
     */
    public DefaultMutableTreeNode findNode(DefaultMutableTreeNode startNode, String path) {
        // Pre-order depth-first search that returns the first node whose user object path matches.
        // In the worst case it visits the whole subtree, and every user object under the start
        // node must be an EntryNode.
        DefaultMutableTreeNode foundNode = null;

        EntryNode cFolder = (EntryNode) startNode.getUserObject();
        String myPath = "", cPath = "";
        // Mode 0 compares exactly; any other mode compares both paths lowercased.
        if (ModeConfig.getMode() == 0) {
            myPath = cFolder.getPath();
            cPath = path;
        } else {
            myPath = cFolder.getPath().toLowerCase();
            cPath = path.toLowerCase();
        }

        if (myPath.equals(cPath)) {
            foundNode = startNode;
            return foundNode;
        }

        for (int i = 0; i < startNode.getChildCount(); i++) {
            foundNode = findNode((DefaultMutableTreeNode) startNode.getChildAt(i), path);
            if (foundNode != null)
                break;
        }

        return foundNode;
    }

    /**
     * Returns new node created from the given path.
     * 
     * @param parentPath
     * @return created node
     */
    public DefaultMutableTreeNode createNode(String parentPath) {
        // Create path folder.
        DefaultMutableTreeNode parent = findOrCreateParent(foldersNode, parentPath);

        // Does not check whether the path already exists, so callers look it up with findNode
        // first. Missing ancestors are created top-down by recursion. For example,
        // createNode("/a/b/c") with only "/a" present first inserts "/a/b" under "/a", then
        // inserts "/a/b/c" under it. Each created node is typed WEBTOP.
        FolderItem item = new FolderItem(parentPath, NodeType.WEBTOP);

        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(item);

        DefaultTreeModel tModel = (DefaultTreeModel) tree.getModel();
        // insertNodeInto fires an insert event so the view updates. findInsertIndex keeps siblings
        // in collator order by label.
        tModel.insertNodeInto(newNode, parent, findInsertIndex(parent, newNode));

        return newNode;
    }

    /**
     * 
     * @param startNode
     * @param folderPath
     * @return found node.
     */
    private DefaultMutableTreeNode findOrCreateParent(DefaultMutableTreeNode startNode,
                                                      String folderPath) {
        // Find parent.
        DefaultMutableTreeNode foundNode;
        // The parent path is the text before the last "/": "/a/b" gives "/a", and "/a/" gives
        // "/a". A path with no "/" makes substring throw StringIndexOutOfBoundsException. The
        // recursion through createNode stops at the first ancestor that findNode finds.
        String parentPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
        foundNode = findNode(startNode, parentPath);

        if (foundNode == null) {
            foundNode = createNode(parentPath);
        }

        return foundNode;
    }

    /**
     * @param newNode
     * @param newFolder
     */
    public void updateFolderNode(DefaultMutableTreeNode newNode, FolderItem newFolder) {
        // Move node to right place, and update content.
        // (Not a create. only a move.)
        DefaultTreeModel tModel = (DefaultTreeModel) tree.getModel();
        // The node must already have a parent; it is moved among its siblings, never reparented.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) newNode.getParent();

        int oldIndex = parent.getIndex(newNode);

        // The index is computed while the node is still among its siblings. Moving it right,
        // removing it first shifts later indices down by one, hence the decrement. For example,
        // with children [M, B, Z] and node M, findInsertIndex gives 2, the decrement makes it 1,
        // and after removal and insertion the order is [B, M, Z].
        int newIndex = findInsertIndex(parent, newNode);

        // The node gets its own Vector holding the same FileItem objects, so later adds or removes
        // on the caller's list do not change the node.
        FolderItem copiedNewFolder = copyFolder(newFolder);

        if (oldIndex != newIndex) {
            if (oldIndex < newIndex) {
                newIndex--;
            }

            tModel.removeNodeFromParent(newNode);
            tModel.insertNodeInto(newNode, parent, newIndex);
        }
        newNode.setUserObject(copiedNewFolder);
    }

    /**
     * @param sourceFolder
     * @return new folder item
     */
    private FolderItem copyFolder(FolderItem sourceFolder) {
        // Shallow copy: the Vector is new, but its FileItems, the path, the type and the folder's
        // own FileItem are shared with the source.
        Vector sourceFiles = sourceFolder.getEntries();

        Vector filesCopy = new Vector();

        for (int i = 0; i < sourceFiles.size(); i++) {
            filesCopy.add(sourceFiles.get(i));
        }

        FolderItem newFolderItem = new FolderItem(sourceFolder.getPath(), sourceFolder.getType());
        newFolderItem.setFiles(filesCopy);
        newFolderItem.setFileItem(sourceFolder.getFileItem());

        return newFolderItem;
    }

    /**
     * @param parent
     * @param aChild
     * @return index
     */
    private int findInsertIndex(DefaultMutableTreeNode parent, DefaultMutableTreeNode aChild) {
        // Assumes the siblings are already sorted, and compares labels with the default-locale
        // Collator. An empty parent yields 0. For example, with siblings [B, D], child A gives 0
        // (it sorts before B), C gives 1 (it falls between B and D), and E gives 2 (it comes after
        // the last child).
        DefaultMutableTreeNode previousNode, nextNode;
        String previousName, nextName, childName;
        int result = 0;

        for (int i = 0; i < parent.getChildCount(); i++) {
            previousNode = (DefaultMutableTreeNode) parent.getChildAt(i);
            nextNode = (DefaultMutableTreeNode) parent.getChildAfter(previousNode);

            // At the last sibling, the child goes either before it or after it, at the end.
            if (nextNode == null) {
                previousName = previousNode.toString();
                childName = aChild.toString();

                if (Collator.getInstance().compare(childName, previousName) < 0) {
                    result = i; // add node to previous
                } else {
                    result = i + 1; // add node to end
                }

                break;
            }

            previousName = previousNode.toString();
            nextName = nextNode.toString();
            childName = aChild.toString();

            int comparePrevious = Collator.getInstance().compare(childName, previousName);
            int compareNext = Collator.getInstance().compare(childName, nextName);

            // A child equal to the previous label matches neither branch, and scanning moves on to
            // the next pair.
            if (comparePrevious < 0) {
                result = i; // add node to previous
                break;
            } else if (comparePrevious > 0 && compareNext < 0) {
                result = i + 1; // add node to next
                break;
            }
        }

        return result;
    }

    /**
     * @param uploadList
     * @param shouldEnableSyncButton
     */
    public void startCopy(List uploadList, boolean shouldEnableSyncButton) {
        // Rechecks local files against the session, then processes only UPLOAD results whose cache
        // path is the target of some pair in uploadList.
        List compareResult = context.getSyncConfig().compareLocalFiles(context.getSession());

        // Target paths are matched with exact, case-sensitive equals.
        ArrayList checkList = new ArrayList();
        for (Iterator it = uploadList.iterator(); it.hasNext();) {
            FilePair node = (FilePair) it.next();

            checkList.add(node.getTarget().getPath());
        }

        DefaultMutableTreeNode foundNode;
        for (Iterator it = compareResult.iterator(); it.hasNext();) {
            CompareResult file = (CompareResult) it.next();

            if (file.getActionType() == SyncAction.UPLOAD) {
                String path = file.getLocalCachePath();

                if (checkList.contains(path)) {
                    // Unflagged targets get a new FileItem placed in their folder node; flagged
                    // ones only have their existing entry's compare result replaced.
                    if (!hasFlagForPath(uploadList, path)) {
                        // Directory status is taken from the file system at call time.
                        boolean dir = new File(path).isDirectory();

                        String folderPath = FileManagerUtil.getFolderLocationFromLocalPath(context,
                                path, dir);

                        if (folderPath == null) {
                            continue;
                        }

                        // The folder node is created, with its ancestors, when it is missing.
                        foundNode = findNode(foldersNode, folderPath);
                        if (foundNode == null) {
                            foundNode = createNode(folderPath);
                        }

                        // Create file item.
                        FileItem newItem = new FileItem();
                        File localFile = new File(path);
                        newItem.setName(localFile.getName());
                        newItem.setCompareResult(file);
                        // Stored as a string of epoch milliseconds; a missing file gives "0",
                        // because File.lastModified returns 0.
                        newItem.setLastModified(Long.toString(localFile.lastModified()));
                        newItem.setDirectory(localFile.isDirectory());

                        // insert file item to folder item.
                        if (ModeConfig.getMode() == 1) {
                            FolderItem folderItem;
                            // In mode 1 a directory becomes the folder's own item and is also
                            // added as an entry of its parent; a file is added to the found
                            // folder.
                            if (dir) {
                                folderItem = (FolderItem) foundNode.getUserObject();
                                folderItem.setFileItem(newItem);
                                foundNode = findOrCreateParent(foldersNode, folderPath);
                            }
                            folderItem = (FolderItem) foundNode.getUserObject();
                            folderItem.addFile(newItem);
                        } else {
                            // In mode 0 a directory only becomes the folder's own item, and a file
                            // is added as an entry.
                            FolderItem folderItem = (FolderItem) foundNode.getUserObject();
                            if (dir) {
                                folderItem.setFileItem(newItem);
                            } else {
                                folderItem.addFile(newItem);
                            }
                        }

                        notifyNodeChanged(foundNode);
                        refreshSelection(foundNode, true);
                    } else {
                        updateFileEntry(file);
                    }
                }
            }
        }

        // The sync button is enabled only when asked, and only after every result has been
        // processed.
        if (shouldEnableSyncButton) {
            view.getController().setSyncButtonEnabled(true);
        }
    }

    /**
     * @param list
     * @param src
     * @return flag of the last entry whose path equals the given path, false if none.
     */
    private boolean hasFlagForPath(List list, String src) {
        // When several pairs share the path, the flag of the last one decides; with no matching
        // pair, false is returned.
        boolean result = false;

        for (Iterator it = list.iterator(); it.hasNext();) {
            FilePair fe = (FilePair) it.next();

            if (fe.getTarget().getPath().equals(src)) {
                result = fe.isFlagged();
            }
        }

        return result;
    }

    /**
     * @param file
     */
    public void updateFileEntry(CompareResult file) {
        // Passing false resolves the folder that contains the file.
        String webtopPath = file.getLocalCachePath();
        // get path of parent folder.
        String folderPath = FileManagerUtil.getFolderLocationFromLocalPath(context, webtopPath,
                false);

        if (folderPath == null) {
            return;
        }

        DefaultMutableTreeNode foundNode = findNode(foldersNode, folderPath);

        // The folder node is created even when no entry below turns out to match.
        if (foundNode == null) {
            // Create Nodes
            foundNode = createNode(folderPath);
        }

        EntryNode foundNodeData = (EntryNode) foundNode.getUserObject();

        Vector folderData = foundNodeData.getEntries();

        // Only the first entry with the same cache path gets the new compare result; when none
        // matches, nothing is added.
        for (int i = 0; i < folderData.size(); i++) {
            FileItem elem = (FileItem) folderData.get(i);
            String elemPath = elem.getCompareResult().getLocalCachePath();
            if (elemPath != null && elemPath.equals(file.getLocalCachePath())) {
                elem.setCompareResult(file);
                break;
            }
        }

        notifyNodeChanged(foundNode);
        refreshSelection(foundNode, true);
    }

    public void selectIssuesNode() {
        // Selection alone; the issues branch has no child nodes to expand.
        tree.setSelectionPath(new TreePath(issuesNode.getPath()));
    }

    /**
     * select root node WEBTOP
     */
    public void selectRootNode() {
        // Selects the folders branch, not the hidden root, and expands it so its top-level folders
        // are visible.
        TreePath treePath = new TreePath(foldersNode.getPath());
        tree.setSelectionPath(treePath);
        tree.expandPath(treePath);
    }

    /**
     * Removes all issues and refreshes the view.
     */
    public void clearIssues() {
        // Clears the Vector that getEntries returns, then redraws the node and the result table
        // before queuing ClearViewTask on the event thread.
        IssueNodeData issuesData = (IssueNodeData) issuesNode.getUserObject();

        Vector issuesLog = issuesData.getEntries();

        issuesLog.removeAllElements();

        notifyNodeChanged(issuesNode);

        refreshTable();

        SwingUtilities.invokeLater(new ClearViewTask(this));
    }

    /**
     * 
     * @param info
     */
    public void addIssue(IssueInfo info) {
        IssueNodeData issuesData = (IssueNodeData) issuesNode.getUserObject();

        // The entry count read below includes the issue just added.
        issuesData.addIssue(info);

        notifyNodeChanged(issuesNode);
        refreshTable();

        if (issuesData != null) {
            int issueEntryCount = issuesData.getEntries().size();
            // Queued with invokeLater, so it runs on the event thread after the current event
            // finishes.
            SwingUtilities.invokeLater(new ViewIndexTask(this, issueEntryCount));
        }

    }

    /**
     * @param node
     */
    public synchronized void notifyNodeChanged(DefaultMutableTreeNode node) {
        // nodeChanged repaints the node's label only; structural changes go through insertNodeInto
        // or removeNodeFromParent.
        DefaultTreeModel tModel = (DefaultTreeModel) tree.getModel();
        tModel.nodeChanged(node);
    }

    /**
     * Works on the result table, not the file table. A full data-change event clears the JTable
     * selection, so the selected view row is saved first and reselected if it is still in range.
     * For example, row 5 is not reselected when only 3 rows remain, and with no selection
     * getSelectedRow gives -1.
     */
    public synchronized void refreshTable() {
        // refresh table with saved selection.
        JTable resultTable = view.getResultTable();
        EntryTableModel tPageModel = (EntryTableModel) resultTable.getModel();
        int viewIndex = resultTable.getSelectedRow();
        DefaultTableModel dtm = (DefaultTableModel) tPageModel.getTableModel();
        dtm.fireTableDataChanged();
        int maxRow = dtm.getRowCount();
        if (viewIndex > -1 && viewIndex < maxRow) {
            resultTable.setRowSelectionInterval(viewIndex, viewIndex);
        }
    }

    /**
     * Refreshes the file table when the given node is the selected one.
     */
    public void refreshSelection(DefaultMutableTreeNode newNode, boolean onlySelectedPath) {
        JTable fileTable = view.getFileTable();
        synchronized (fileTable) {
            TreePath selectedTreePath = tree.getSelectionPath();
            // With nothing selected, the table is left as it is.
            if (selectedTreePath == null) {
                return;
            }
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedTreePath.getLastPathComponent();

            // Compared by identity; any node other than the selected one needs no table refresh.
            if (selectedNode == newNode) {
                EntryTableModel fileTableModel = (EntryTableModel) fileTable.getModel();
                // View rows are converted to model indices before the data change, so the
                // selection survives re-sorting. For example, view rows {0, 2} might map to model
                // rows {4, 1}.
                int[] origin = fileTable.getSelectedRows();
                int[] selectedRows = new int[origin.length];
                for (int i = 0; i < origin.length; i++) {
                    selectedRows[i] = fileTableModel.getModelIndex(origin[i]);
                }
                ((DefaultTableModel) fileTableModel.getTableModel()).fireTableDataChanged();

                if (onlySelectedPath) {
                    // Reselection is deferred to the event thread after the refresh. When the flag
                    // is false the table is refreshed but its selection is not restored.
                    SwingUtilities.invokeLater(new SelectRowsTask(this, selectedNode, selectedRows));
                }
            }
        }
    }

    /**
     * Selects the folder of the given path without expanding it.
     * 
     * @param path
     */
    public void selectPath(String path) {
        // Depth-first lookup from the folders branch; an unknown path leaves the selection
        // unchanged.
        DefaultMutableTreeNode foundNode = findNode(foldersNode, path);
        if (foundNode == null) {
            return;
        }
        tree.setSelectionPath(new TreePath(foundNode.getPath()));
    }

    /**
     * Selects the folder whose own row (FolderItem.getFileItem()) is the given item.
     * 
     * @param item
     */
    public void selectItem(FileItem item) {
        // Breadth-first from the folders branch, foldersNode included. The comparison uses ==, so
        // only the very same FileItem object matches, never an equal copy.
        Enumeration nodes = foldersNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (((FolderItem) node.getUserObject()).getFileItem() == item) {
                tree.setSelectionPath(new TreePath(node.getPath()));
                return;
            }
        }
    }

    /* accessors used by the tasks run on the event thread */
    static void accessResetTree(FolderTreeBuilder builder) {
        // Package-level static accessors let the event-thread tasks reach private state;
        // accessTree returns the live tree, not a copy.
        builder.resetTree();
    }

    static JTree accessTree(FolderTreeBuilder builder) {
        return builder.tree;
    }

    /**
     * Restores expansion in the form that saveExpandedState recorded, keyed by path strings.
     */
    static void accessRestoreExpandedState(FolderTreeBuilder builder, JTree tree,
                                           DefaultMutableTreeNode node, Map stateMap) {
        builder.restoreExpandedState(tree, node, stateMap);
    }

    static void accessRestoreSelection(FolderTreeBuilder builder) {
        builder.restoreSelection();
    }
}
