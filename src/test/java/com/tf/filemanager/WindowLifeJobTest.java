package com.tf.filemanager;

import static com.tf.filemanager.JobFixture.PASSWORD;
import static com.tf.filemanager.JobFixture.USER;
import static com.tf.filemanager.JobFixture.clickHeader;
import static com.tf.filemanager.JobFixture.column;
import static com.tf.filemanager.JobFixture.find;
import static com.tf.filemanager.JobFixture.onEdt;
import static com.tf.filemanager.JobFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.kong.KongWindow;
import com.tf.filemanager.sync.absclass.AbstractSyncWorker;
import com.tf.filemanager.ui.BackgroundSyncThread;
import com.tf.filemanager.ui.FolderTreeBuilder;
import com.tf.filemanager.ui.LocalMonitorThread;
import com.tf.filemanager.ui.MainToolbarPanel;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.impl.nos.NosLoginPanel;
import com.tf.filemanager.ui.impl.smb.SmbLoginPanel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.StorageServer;

/**
 * J01, J02 and J34 in both modes: the host's start stops at the licence check; behind it the window opens with its
 * main panel; init starts the local monitor and hears the sign-in; closing the window saves the divider, the selected
 * folder and the sorted column, and stops the threads; the next start brings them back with the cached account.
 */
class WindowLifeJobTest {

    @TempDir
    static Path serverRoot;
    private static StorageServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = JobFixture.startServer(serverRoot);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @ParameterizedTest
    @ValueSource(ints = {0, 1})
    void hostStartIsRefusedAndTheWindowOpensBehindTheCheck(int mode, @TempDir Path cache) throws Exception {
        JobFixture.useMode(mode, cache);
        JobFixture.signOut();

        // the host's start ends at the licence check: no window
        InvocationTargetException refused = assertThrows(InvocationTargetException.class,
                () -> SwingUtilities.invokeAndWait(FileManagerLauncher::show));
        assertInstanceOf(IllegalStateException.class, refused.getCause());
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof KongWindow && w.isShowing()));

        FileManager manager = JobFixture.open();
        try {
            onEdt(() -> {
                assertTrue(manager.getKongWindow().isShowing());
                FileManagerPanel panel = find(manager, FileManagerPanel.class);
                FileBrowserPanel browser = panel.getContentView();
                assertTrue(find(panel, MainToolbarPanel.class).isShowing());
                // the header's account panel of the mode
                NosLoginPanel header = find(browser, NosLoginPanel.class);
                assertTrue(header.isShowing());
                assertEquals(mode == 1, header instanceof SmbLoginPanel);
                assertTrue(browser.getFolderTree().isShowing());
                assertTrue(browser.getFileTable().isShowing());
                assertTrue(SwingUtilities.isDescendingFrom(browser.getSyncInfoBar(), browser));
                return null;
            });
        } finally {
            closeWindow(manager);
            JobFixture.signOut();
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {0, 1})
    void closingSavesTheViewAndTheNextStartBringsItBack(int mode, @TempDir Path cache) throws Exception {
        JobFixture.useMode(mode, cache);
        JobFixture.signOut();
        long now = System.currentTimeMillis();
        Path online = JobFixture.serverFolder(serverRoot, mode, USER);
        JobFixture.write(online.resolve("Docs/a.txt"), "a", now);
        JobFixture.write(online.resolve("Docs/b.doc"), "bb", now);
        JobFixture.write(online.resolve("Photos/c.png"), "c", now);

        // init: the local monitor runs and the sign-in reaches the File Manager
        FileManager first = JobFixture.open();
        waitFor(() -> running(LocalMonitorThread.class));
        JobFixture.signIn(USER, PASSWORD);
        FileBrowserPanel browser = onEdt(() -> find(first, FileBrowserPanel.class));
        FolderTreeBuilder tree = browser.getFolderTreePanel();
        waitFor(() -> first.getSession() != null && tree.foldersNode.getChildCount() == 2
                && running(BackgroundSyncThread.class));

        // the user picks Docs, widens the folder pane and sorts by name, last first, then closes the window
        onEdt(() -> {
            DefaultMutableTreeNode docs = (DefaultMutableTreeNode) tree.foldersNode.getChildAt(0);
            browser.getFolderTree().setSelectionPath(new TreePath(docs.getPath()));
            find(browser, JSplitPane.class).setDividerLocation(240);
            clickHeader(browser.getFileTable(), 0);
            clickHeader(browser.getFileTable(), 0);
            assertEquals(List.of("b.doc", "a.txt"), column(browser.getFileTable(), 0));
            return null;
        });
        closeWindow(first);
        assertTrue(Files.exists(cache.resolve(mode == 0 ? "premium.ini" : "smb.ini")));
        JobFixture.signOut();
        for (int i = 0; i < 20; i++) {
            JobFixture.write(online.resolve("Big/f" + i + ".bin"), "x".repeat(1 << 20), now);
        }

        // the next start, signed out: the divider and the cached account; signed in: Docs, sorted as it was
        FileManager second = JobFixture.open();
        try {
            FileBrowserPanel again = onEdt(() -> find(second, FileBrowserPanel.class));
            onEdt(() -> {
                assertEquals(240, again.getDividerLocation());
                JComboBox<?> accounts = find(again, JComboBox.class);
                assertEquals(USER, accounts.getItemAt(0));
                return null;
            });
            JobFixture.signIn(USER, PASSWORD);
            waitFor(() -> second.getSession() != null && again.getSelectedFolderPath() != null
                    && again.getSelectedFolderPath().toLowerCase().endsWith("docs"));
            onEdt(() -> {
                JTable table = again.getFileTable();
                assertEquals(List.of("b.doc", "a.txt"), column(table, 0));
                assertEquals("0,-1", again.getColumnSpec());
                return null;
            });

            // closed while a sync runs: the sync's end does not start the threads again
            FileManagerPanel panel = onEdt(() -> find(second, FileManagerPanel.class));
            onEdt(() -> {
                panel.getActionMap().get("sync").actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "sync"));
                return null;
            });
            waitFor(() -> panel.getDialogHost().isShowing());
        } finally {
            closeWindow(second);
            JobFixture.signOut();
        }
    }

    /**
     * Closes the window as the user does; the host then quits and disposes the File Manager, whose threads stop and
     * stay stopped once a running sync has ended.
     */
    private static void closeWindow(FileManager manager) throws Exception {
        onEdt(() -> {
            KongWindow window = manager.getKongWindow();
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitFor(() -> !manager.getKongWindow().isShowing() && !manager.isSyncing()
                && !running(AbstractSyncWorker.class) && !running(LocalMonitorThread.class)
                && !running(BackgroundSyncThread.class));
    }

    private static boolean running(Class<? extends Thread> type) {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> type.isInstance(t) && t.isAlive());
    }
}
