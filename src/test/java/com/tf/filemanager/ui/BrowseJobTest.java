package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.JobFixture;
import com.tf.filemanager.ui.model.EntryTableModel;
import com.tf.filemanager.ui.model.FileItem;
import com.tf.filemanager.ui.model.FolderItem;
import com.tf.filemanager.ui.model.IssueNodeData;

import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * J05 through the real window, offline, on the cache folder of one account with files in two folders: the tree shows
 * the root, its folders and the Issues node; a folder's files fill the table, which sorts by the clicked column; a
 * selected file fills the detail bar.
 */
class BrowseJobTest extends JobFixture {

    /**
     * One day in milliseconds, 86400000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Override
    protected int mode() {
        // Mode 0 runs offline on the cache folder alone.
        return 0;
    }

    @Test
    void browseTreeTableAndDetailBar() throws Exception {
        long now = System.currentTimeMillis();
        Path webtop = cache();
        // DAY / 24 is one hour ago, which makes alpha.doc the newest file in Docs.
        write(webtop.resolve("Docs/alpha.doc"), 100, now - DAY / 24);
        write(webtop.resolve("Docs/beta.txt"), 200, now - 3 * DAY);
        write(webtop.resolve("Docs/gamma.txt"), 2500, now - 2 * DAY);
        write(webtop.resolve("Photos/sea.png"), 300, now - DAY);
        // a file over 2 GB (sparse)
        try (RandomAccessFile big = new RandomAccessFile(webtop.resolve("Photos/film.mov").toFile(), "rw")) {
            // 3L << 30 bytes is 3221225472 bytes, which the detail bar shows as 3145728KB.
            big.setLength(3L << 30);
        }

        // the window behind the licence check; signed out, the account combo picks the cached account
        open();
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
            // The count is of files. WEBTOP holds none directly, only the two folders.
            assertEquals("WEBTOP (0)", treeLabel(builder.foldersNode));
            assertTrue(builder.issuesNode.getUserObject() instanceof IssueNodeData);
            assertTrue(treeLabel(builder.issuesNode).startsWith(str("SID_SYNC_ISSUE")));
            assertEquals("Docs (3)", treeLabel(child(builder.foldersNode, 0)));
            assertEquals("Photos (2)", treeLabel(child(builder.foldersNode, 1)));
            return null;
        });

        // selecting a folder lists its files in the cache table
        onEdt(() -> {
            tree.setSelectionPath(new TreePath(child(builder.foldersNode, 0).getPath()));
            assertTrue(fileTable.isShowing());
            assertFalse(browser.getResultTable().isShowing());
            assertEquals(3, fileTable.getRowCount());
            assertEquals(List.of("alpha.doc", "beta.txt", "gamma.txt"), column(fileTable, 0));
            // Offline, a file in the cache with no sync info is shown as one to upload.
            assertEquals(str("SID_STATUS_UPLOAD"), fileTable.getValueAt(0, 1));
            assertEquals("3 days ago", fileTable.getValueAt(1, 2));
            return null;
        });

        // a click on a column header sorts by it; a second click reverses
        onEdt(() -> {
            // The first click on the name column keeps ascending order, and the second reverses
            // it.
            clickHeader(fileTable, 0);
            assertEquals(List.of("alpha.doc", "beta.txt", "gamma.txt"), column(fileTable, 0));
            clickHeader(fileTable, 0);
            assertEquals(List.of("gamma.txt", "beta.txt", "alpha.doc"), column(fileTable, 0));
            clickHeader(fileTable, 2);
            // Sorting by time ascending puts the oldest first: beta is 3 days old, gamma 2 days,
            // alpha 1 hour.
            assertEquals(List.of("beta.txt", "gamma.txt", "alpha.doc"), column(fileTable, 0));
            assertEquals(EntryTableModel.ASCENDING, ((EntryTableModel) fileTable.getModel()).getSortingStatus(2));
            // The chosen sort is kept in the column spec.
            assertEquals("2,1", browser.getColumnSpec());
            return null;
        });

        // selecting a file fills the detail bar with its local details
        onEdt(() -> {
            // Row 1 is gamma.txt under the time sort, not beta.txt.
            fileTable.setRowSelectionInterval(1, 1);
            FileItem item = (FileItem) ((EntryTableModel) fileTable.getModel()).getItem(1);
            assertEquals("gamma.txt", item.getName());
            DetailCardPanel bar = browser.getSyncInfoBar();
            assertTrue(bar.isVisible());
            assertEquals(DetailCardPanel.FILE_VIEW_CARD, bar.getCurrentCard());
            List<String> texts = texts(bar.getFileView());
            assertTrue(texts.contains(str("SID_DV_SIZE") + ": 3KB"), texts.toString());
            return null;
        });

        // another folder: its files (still sorted by the last change), the detail bar closed until a file is
        // selected; the size of a file over 2 GB
        onEdt(() -> {
            tree.setSelectionPath(new TreePath(child(builder.foldersNode, 1).getPath()));
            // The time sort carries over to this folder: sea.png (1 day old) comes before film.mov
            // (just written).
            assertEquals(List.of("sea.png", "film.mov"), column(fileTable, 0));
            assertFalse(browser.getSyncInfoBar().isVisible());
            fileTable.setRowSelectionInterval(1, 1);
            assertTrue(browser.getSyncInfoBar().isVisible());
            List<String> texts = texts(browser.getSyncInfoBar().getFileView());
            assertTrue(texts.contains(str("SID_DV_SIZE") + ": 3145728KB"), texts.toString());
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
    }

    @Test
    void browseSignedIn() throws Exception {
        long now = System.currentTimeMillis();
        Path remote = online();
        write(remote.resolve("Docs/alpha.doc"), 100, now - DAY / 24);
        // 2500 bytes is again shown as 3KB, here taken from the online size because there is no
        // local copy.
        write(remote.resolve("Docs/beta.txt"), 2500, now - 3 * DAY);
        write(remote.resolve("Photos/sea.png"), 300, now - DAY);

        signIn(user);
        open();
        waitForReload();

        // the server's folders, not yet downloaded
        FolderTreeBuilder builder = browser.getFolderTreePanel();
        showFolder("Docs");
        onEdt(() -> {
            assertEquals("Docs (2)", treeLabel(child(builder.foldersNode, 0)));
            assertEquals("Photos (1)", treeLabel(child(builder.foldersNode, 1)));
            JTable fileTable = browser.getFileTable();
            assertEquals(List.of("alpha.doc", "beta.txt"), column(fileTable, 0));
            assertEquals(str("SID_STATUS_DOWNLOAD"), fileTable.getValueAt(0, 1));
            // Sorting by time puts beta.txt (3 days old) before alpha.doc (1 hour old).
            clickHeader(fileTable, 2);
            assertEquals(List.of("beta.txt", "alpha.doc"), column(fileTable, 0));

            // the detail bar: no local copy yet, the online size
            fileTable.setRowSelectionInterval(0, 0);
            assertTrue(browser.getSyncInfoBar().isVisible());
            List<String> texts = texts(browser.getSyncInfoBar().getFileView());
            assertTrue(texts.contains(str("SID_DV_SIZE") + ": 3KB"), texts.toString());
            return null;
        });
    }

    private static void write(Path file, int size, long modified) throws Exception {
        write(file, "x".repeat(size), modified);
    }

    private static DefaultMutableTreeNode child(DefaultMutableTreeNode node, int index) {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(index);
        // Every child under the folders node must hold a FolderItem. This guards against picking
        // the Issues node instead.
        assertTrue(child.getUserObject() instanceof FolderItem);
        return child;
    }
}
