package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.kong.KongWindow;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.net.login.LoginConfig;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.impl.nos.NosFileManager;
import com.tf.filemanager.ui.model.EntryTableModel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.filemanager.ui.model.IssueNodeData;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * J05 through the real window, offline, on the cache folder of one account with files in two folders: the tree shows
 * the root, its folders and the Issues node; a folder's files fill the table, which sorts by the clicked column; a
 * selected file fills the detail bar.
 */
class BrowseJobTest {

    private static final String USER = "alice@example.com";
    private static final long DAY = 24L * 60 * 60 * 1000;

    @TempDir
    static Path serverRoot;
    private static StorageServer server;

    /** One storage server for the class: the sync engine takes the server address once. */
    @BeforeAll
    static void startServer() throws Exception {
        server = new StorageServer(serverRoot, 0);
        server.start();
        System.setProperty("tfo.server.host", "localhost:" + server.getPort());
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @Test
    void browseTreeTableAndDetailBar(@TempDir Path tmp) throws Exception {
        System.setProperty("tfo.filemanager.mode", "0");
        System.setProperty("tfo.cache.dir", tmp.resolve("cache").toString());
        // signed out (another test may have left a sign-in)
        ManagerRegistry.getInstance().getLoginConfig().logout();

        long now = System.currentTimeMillis();
        Path webtop = tmp.resolve("cache/nos/" + USER + "/WEBTOP");
        write(webtop.resolve("Docs/alpha.doc"), 100, now - DAY / 24);
        write(webtop.resolve("Docs/beta.txt"), 200, now - 3 * DAY);
        write(webtop.resolve("Docs/gamma.txt"), 2500, now - 2 * DAY);
        write(webtop.resolve("Photos/sea.png"), 300, now - DAY);
        // a file over 2 GB (sparse)
        try (RandomAccessFile big = new RandomAccessFile(webtop.resolve("Photos/film.mov").toFile(), "rw")) {
            big.setLength(3L << 30);
        }

        // the host's start of the File Manager (FileManagerLauncher without the licence check): the window, the
        // Kong's init, then the sign-in state; signed out, the account combo picks the cached account
        AtomicReference<KongWindow> window = new AtomicReference<KongWindow>();
        NosFileManager kong = onEdt(() -> {
            NosFileManager manager = new NosFileManager();
            KongWindow w = new KongWindow();
            window.set(w);
            w.setKong(manager);
            KongWindow.initializeKong(manager);
            w.setVisible(true);
            manager.updateSyncState();
            return manager;
        });
        try {
            FileBrowserPanel browser = onEdt(() -> find(kong, FileBrowserPanel.class));
            FolderTreeBuilder builder = browser.getFolderTreePanel();
            JTree tree = browser.getFolderTree();
            JTable fileTable = browser.getFileTable();

            // the tree: WEBTOP with Docs and Photos, and the Issues node
            waitFor(() -> builder.foldersNode.getChildCount() == 2);
            onEdt(() -> {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                assertEquals(2, root.getChildCount());
                assertSame(builder.foldersNode, root.getChildAt(0));
                assertSame(builder.issuesNode, root.getChildAt(1));
                assertEquals("WEBTOP (0)", label(tree, builder.foldersNode));
                assertTrue(builder.issuesNode.getUserObject() instanceof IssueNodeData);
                assertTrue(label(tree, builder.issuesNode).startsWith(FileManagerStrings.getString("SID_SYNC_ISSUE")));
                assertEquals("Docs (3)", label(tree, child(builder.foldersNode, 0)));
                assertEquals("Photos (2)", label(tree, child(builder.foldersNode, 1)));
                return null;
            });

            // selecting a folder lists its files in the cache table
            onEdt(() -> {
                tree.setSelectionPath(new TreePath(child(builder.foldersNode, 0).getPath()));
                assertTrue(fileTable.isShowing());
                assertFalse(browser.getResultTable().isShowing());
                assertEquals(3, fileTable.getRowCount());
                assertEquals(List.of("alpha.doc", "beta.txt", "gamma.txt"), column(fileTable, 0));
                assertEquals(FileManagerStrings.getString("SID_STATUS_UPLOAD"), fileTable.getValueAt(0, 1));
                assertEquals("3 days ago", fileTable.getValueAt(1, 2));
                return null;
            });

            // a click on a column header sorts by it; a second click reverses
            onEdt(() -> {
                clickHeader(fileTable, 0);
                assertEquals(List.of("alpha.doc", "beta.txt", "gamma.txt"), column(fileTable, 0));
                clickHeader(fileTable, 0);
                assertEquals(List.of("gamma.txt", "beta.txt", "alpha.doc"), column(fileTable, 0));
                clickHeader(fileTable, 2);
                assertEquals(List.of("beta.txt", "gamma.txt", "alpha.doc"), column(fileTable, 0));
                assertEquals(EntryTableModel.ASCENDING, ((EntryTableModel) fileTable.getModel()).getSortingStatus(2));
                assertEquals("2,1", browser.getColumnSpec());
                return null;
            });

            // selecting a file fills the detail bar with its local details
            onEdt(() -> {
                fileTable.setRowSelectionInterval(1, 1);
                FileItem item = (FileItem) ((EntryTableModel) fileTable.getModel()).getItem(1);
                assertEquals("gamma.txt", item.getName());
                DetailCardPanel bar = browser.getSyncInfoBar();
                assertTrue(bar.isVisible());
                assertEquals(DetailCardPanel.FILE_VIEW_CARD, bar.getCurrentCard());
                List<String> texts = labels(bar.getFileView());
                assertTrue(texts.contains(FileManagerStrings.getString("SID_DV_SIZE") + ": 3KB"), texts.toString());
                return null;
            });

            // another folder: its files (still sorted by the last change), the detail bar closed until a file is
            // selected; the size of a file over 2 GB
            onEdt(() -> {
                tree.setSelectionPath(new TreePath(child(builder.foldersNode, 1).getPath()));
                assertEquals(List.of("sea.png", "film.mov"), column(fileTable, 0));
                assertFalse(browser.getSyncInfoBar().isVisible());
                fileTable.setRowSelectionInterval(1, 1);
                assertTrue(browser.getSyncInfoBar().isVisible());
                List<String> texts = labels(browser.getSyncInfoBar().getFileView());
                assertTrue(texts.contains(FileManagerStrings.getString("SID_DV_SIZE") + ": 3145728KB"), texts.toString());
                return null;
            });

            // the Issues node shows the result table
            onEdt(() -> {
                builder.selectIssuesNode();
                assertTrue(browser.getResultTable().isShowing());
                assertFalse(fileTable.isShowing());
                assertEquals(0, browser.getResultTable().getRowCount());
                builder.selectRootNode();
                assertTrue(fileTable.isShowing());
                return null;
            });
        } finally {
            onEdt(() -> {
                window.get().dispose();
                return null;
            });
        }
    }

    @Test
    void browseSignedIn(@TempDir Path tmp) throws Exception {
        System.setProperty("tfo.filemanager.mode", "0");
        System.setProperty("tfo.cache.dir", tmp.resolve("cache").toString());

        long now = System.currentTimeMillis();
        Path remote = serverRoot.resolve("nos/" + USER + "/WEBTOP");
        write(remote.resolve("Docs/alpha.doc"), 100, now - DAY / 24);
        write(remote.resolve("Docs/beta.txt"), 2500, now - 3 * DAY);
        write(remote.resolve("Photos/sea.png"), 300, now - DAY);

        LoginConfig login = ManagerRegistry.getInstance().getLoginConfig();
        AtomicReference<KongWindow> window = new AtomicReference<KongWindow>();
        try {
            login.logout();
            login.login(USER, "secret");
            NosFileManager kong = onEdt(() -> {
                NosFileManager manager = new NosFileManager();
                KongWindow w = new KongWindow();
                window.set(w);
                w.setKong(manager);
                KongWindow.initializeKong(manager);
                w.setVisible(true);
                manager.updateSyncState();
                return manager;
            });
            FileBrowserPanel browser = onEdt(() -> find(kong, FileBrowserPanel.class));
            FolderTreeBuilder builder = browser.getFolderTreePanel();
            JTree tree = browser.getFolderTree();
            JTable fileTable = browser.getFileTable();

            // the server's folders, not yet downloaded
            waitFor(() -> builder.foldersNode.getChildCount() == 2);
            onEdt(() -> {
                assertEquals("Docs (2)", label(tree, child(builder.foldersNode, 0)));
                assertEquals("Photos (1)", label(tree, child(builder.foldersNode, 1)));
                tree.setSelectionPath(new TreePath(child(builder.foldersNode, 0).getPath()));
                assertEquals(List.of("alpha.doc", "beta.txt"), column(fileTable, 0));
                assertEquals(FileManagerStrings.getString("SID_STATUS_DOWNLOAD"), fileTable.getValueAt(0, 1));
                clickHeader(fileTable, 2);
                assertEquals(List.of("beta.txt", "alpha.doc"), column(fileTable, 0));

                // the detail bar: no local copy yet, the online size
                fileTable.setRowSelectionInterval(0, 0);
                assertTrue(browser.getSyncInfoBar().isVisible());
                List<String> texts = labels(browser.getSyncInfoBar().getFileView());
                assertTrue(texts.contains(FileManagerStrings.getString("SID_DV_SIZE") + ": 3KB"), texts.toString());
                return null;
            });
        } finally {
            onEdt(() -> {
                if (window.get() != null) {
                    window.get().dispose();
                }
                return null;
            });
            login.logout();
        }
    }

    private static void write(Path file, int size, long modified) throws Exception {
        Files.createDirectories(file.getParent());
        Files.write(file, new byte[size]);
        Files.setLastModifiedTime(file, FileTime.fromMillis(modified));
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Throwable t) {
                error.set(t);
            }
        });
        if (error.get() instanceof Error) {
            throw (Error) error.get();
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    private static <T> T find(Container parent, Class<T> type) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> labels(Container parent) {
        List<String> texts = new ArrayList<String>();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            }
            if (c instanceof Container) {
                texts.addAll(labels((Container) c));
            }
        }
        return texts;
    }

    private static DefaultMutableTreeNode child(DefaultMutableTreeNode node, int index) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(index);
        assertTrue(child.getUserObject() instanceof FolderItem);
        return child;
    }

    /** The text the tree's renderer shows for the node. */
    private static String label(JTree tree, DefaultMutableTreeNode node) {
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, node.isLeaf(), 0,
                false);
        assertNotNull(c);
        return ((JLabel) c).getText();
    }

    private static List<String> column(JTable table, int column) {
        List<String> values = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add((String) table.getValueAt(row, column));
        }
        return values;
    }

    private static void clickHeader(JTable table, int column) {
        JTableHeader header = table.getTableHeader();
        int x = header.getHeaderRect(column).x + 5;
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, 1,
                false));
    }
}
