package com.tf.filemanager.ui;

import static com.tf.filemanager.JobFixture.find;
import static com.tf.filemanager.JobFixture.onEdt;
import static com.tf.filemanager.JobFixture.waitFor;
import static com.tf.filemanager.JobFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.JobFixture;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.model.IssueNodeData;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * J11-J15 run as a user runs them in one mode: the window opened behind the licence check, signed in against the
 * storage server stand-in; a file synced down, then changed in the cache folder and on the server (or removed there),
 * and Sync pressed. The Issues node lists the conflicts; a selected one shows its panel, whose buttons resolve it.
 * Each test has its own user (server folder) and cache folder. The subclasses name the mode.
 */
abstract class ConflictJobs {

    private static final String[] USERS = { "issues@example.com", "online@example.com", "local@example.com",
            "upload@example.com", "remove@example.com", "down@example.com" };
    private static final long HOUR = 60L * 60 * 1000;

    @TempDir
    static Path serverRoot;
    static StorageServer server;

    @TempDir
    Path tmp;
    FileManager manager;
    FileManagerPanel view;
    FileBrowserPanel browser;
    Path online;
    Path cache;

    abstract int mode();

    /** One storage server a class (the NOS engine reads its address once), with a user for each test. */
    @BeforeAll
    static void startServer() throws Exception {
        StringBuilder users = new StringBuilder();
        for (String user : USERS) {
            users.append(user).append(" secret 1073741824\n");
        }
        Files.writeString(serverRoot.resolve("users.txt"), users);
        server = JobFixture.startServer(serverRoot);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @AfterEach
    void closeWindow() throws Exception {
        JobFixture.close(manager);
    }

    /**
     * J11: after a sync with a file changed on both sides, a file added on both sides, a file changed here and
     * deleted online, and a file of a refused format, the Issues node lists the four; each selected row shows its panel.
     */
    @Test
    void issueListAndPanels() throws Exception {
        syncedDown(USERS[0], "changed.txt", "removed.txt");
        long now = System.currentTimeMillis();
        write(cache.resolve("Docs/changed.txt"), "local", now);
        write(online.resolve("Docs/changed.txt"), "online", now);
        write(cache.resolve("Docs/added.txt"), "local", now);
        write(online.resolve("Docs/added.txt"), "online", now);
        write(cache.resolve("Docs/removed.txt"), "local", now);
        Files.delete(online.resolve("Docs/removed.txt"));
        write(cache.resolve("Docs/tool.exe"), "local", now);
        pressSync();

        JTable issues = browser.getResultTable();
        onEdt(() -> {
            assertTrue(issues.isShowing());
            assertEquals(FileManagerStrings.getString("SID_SYNC_ISSUE") + " (4)", treeLabel());
            String conflict = FileManagerStrings.getString("SID_ISSUE_CONFLICT_CHANGE");
            Map<Object, Object> status = new HashMap<Object, Object>();
            for (int row = 0; row < issues.getRowCount(); row++) {
                status.put(issues.getValueAt(row, 0), issues.getValueAt(row, 2));
            }
            assertEquals(Map.of("changed.txt", conflict, "added.txt", conflict, "removed.txt", conflict, "tool.exe",
                    FileManagerStrings.getString("SID_ISSUE_INVALID_FILEFORAMT")), status);
            return null;
        });

        String title = FileManagerStrings.getString("MSG_CONFLICT_TITLE") + " ";
        IssuePanel panel = select("changed.txt", ConflictPanel.class);
        List<String> texts = onEdt(() -> texts(panel));
        assertTrue(texts.contains(title + message("MSG_CHANGE_CONFLICT", "changed.txt")), texts.toString());
        assertButtons(panel, "SID_OVERWRITE_ONLINE_BTN", "SID_OVERWRITE_LOCAL_BTN");

        IssuePanel added = select("added.txt", ConflictPanel.class);
        texts = onEdt(() -> texts(added));
        assertTrue(texts.contains(title + message("MSG_ADD_CONFLICT", "added.txt")), texts.toString());
        assertButtons(added, "SID_OVERWRITE_ONLINE_BTN", "SID_OVERWRITE_LOCAL_BTN");

        IssuePanel removed = select("removed.txt", ConflictIssuePanel.class);
        texts = onEdt(() -> texts(removed));
        assertTrue(texts.contains(title + message("MSG_REMOVE_CONFLICT", "removed.txt")), texts.toString());
        assertButtons(removed, "SID_UPLOAD_LOCAL_BTN", "SID_REMOVE_LOCAL_BTN");

        IssuePanel refused = select("tool.exe", ErrorIssueView.class);
        assertEquals(FileManagerStrings.getString("SID_ISSUE_INVALID_FILEFORAMT"), refused.getTitle());
    }

    /** J12: Keep online version puts the server's copy in the cache; the next sync has nothing to do. */
    @Test
    void overwriteLocal() throws Exception {
        changedOnBothSides(USERS[1]);
        press(select("a.txt", ConflictPanel.class), "SID_OVERWRITE_LOCAL_BTN");
        waitFor(() -> issueCount() == 0 && !view.isSyncActive());

        assertEquals("online", Files.readString(cache.resolve("Docs/a.txt")));
        assertEquals("online", Files.readString(online.resolve("Docs/a.txt")));
        onEdt(() -> {
            assertEquals(FileManagerStrings.getString("SID_SYNC_ISSUE") + " (0)", treeLabel());
            assertFalse(view.getDialogHost().isVisible());
            return null;
        });
        nothingToSync();
    }

    /** J13: Keep local version puts the cache's copy on the server; the next sync has nothing to do. */
    @Test
    void overwriteOnline() throws Exception {
        changedOnBothSides(USERS[2]);
        press(select("a.txt", ConflictPanel.class), "SID_OVERWRITE_ONLINE_BTN");
        waitFor(() -> issueCount() == 0 && !view.isSyncActive());

        assertEquals("local", Files.readString(online.resolve("Docs/a.txt")));
        assertEquals("local", Files.readString(cache.resolve("Docs/a.txt")));
        nothingToSync();
    }

    /** J14: a file changed here but deleted online: Upload local file puts it back online. */
    @Test
    void uploadLocal() throws Exception {
        changedHereDeletedOnline(USERS[3]);
        press(select("a.txt", ConflictIssuePanel.class), "SID_UPLOAD_LOCAL_BTN");
        waitFor(() -> issueCount() == 0 && !view.isSyncActive());

        assertEquals("local", Files.readString(online.resolve("Docs/a.txt")));
        assertEquals("local", Files.readString(cache.resolve("Docs/a.txt")));
        nothingToSync();
    }

    /**
     * J15: a file changed here but deleted online: Delete local file removes the cached copy and says so; the sync
     * info forgets it, so the next sync has nothing to do.
     */
    @Test
    void removeLocal() throws Exception {
        changedHereDeletedOnline(USERS[4]);
        press(select("a.txt", ConflictIssuePanel.class), "SID_REMOVE_LOCAL_BTN");
        waitForMessage(FileManagerStrings.getString("MSG_DELETE_OK"));

        assertFalse(Files.exists(cache.resolve("Docs/a.txt")));
        assertFalse(Files.exists(online.resolve("Docs/a.txt")));
        onEdt(() -> {
            assertEquals(0, issueCount());
            assertEquals(FileManagerStrings.getString("SID_SYNC_ISSUE") + " (0)", treeLabel());
            return null;
        });
        closeMessage();
        nothingToSync();
    }

    /**
     * J12 and J13 with the server down: each button ends in the message that the file could not be overwritten;
     * both copies stay as they were and the conflict stays listed.
     */
    @Test
    void overwriteWithServerDown() throws Exception {
        changedOnBothSides(USERS[5]);
        int port = server.getPort();
        server.stop();
        try {
            for (String key : new String[] { "SID_OVERWRITE_LOCAL_BTN", "SID_OVERWRITE_ONLINE_BTN" }) {
                press(select("a.txt", ConflictPanel.class), key);
                waitForMessage(FileManagerStrings.getString("MSG_OVERWRITE_FAILED"));
                closeMessage();
            }
        } finally {
            server = new StorageServer(serverRoot, port);
            server.start();
        }
        assertEquals("local", Files.readString(cache.resolve("Docs/a.txt")));
        assertEquals("online", Files.readString(online.resolve("Docs/a.txt")));
        assertEquals(1, (int) onEdt(() -> issueCount()));
    }

    // ---- the conflict, made as a user gets one

    /** Signed in as the user with the named files online in Docs, synced down to the cache. */
    void syncedDown(String user, String... names) throws Exception {
        online = JobFixture.serverFolder(serverRoot, mode(), user);
        for (String name : names) {
            write(online.resolve("Docs/" + name), "v1", System.currentTimeMillis() - HOUR);
        }
        JobFixture.useMode(mode(), tmp.resolve("cache"));
        JobFixture.signOut();
        manager = JobFixture.open();
        view = onEdt(() -> find(manager, FileManagerPanel.class));
        browser = view.getContentView();
        JobFixture.signIn(user, "secret");
        // as the user does, wait until the window has loaded the account's folders
        waitFor(() -> !CacheTableViewUpdater.isRunning());
        cache = mode() == 0 ? tmp.resolve("cache/nos").resolve(user).resolve("WEBTOP")
                : tmp.resolve("cache/smb").resolve(user).resolve("TFDOMAIN/My Office");
        pressSync();
        assertEquals("v1", Files.readString(cache.resolve("Docs/" + names[0])));
    }

    void changedOnBothSides(String user) throws Exception {
        syncedDown(user, "a.txt");
        long now = System.currentTimeMillis();
        write(cache.resolve("Docs/a.txt"), "local", now);
        write(online.resolve("Docs/a.txt"), "online", now);
        pressSync();
    }

    void changedHereDeletedOnline(String user) throws Exception {
        syncedDown(user, "a.txt");
        write(cache.resolve("Docs/a.txt"), "local", System.currentTimeMillis());
        Files.delete(online.resolve("Docs/a.txt"));
        pressSync();
    }

    // ---- the window, as the user drives it

    /** Clicks the toolbar's Sync button and closes the message at the end of the sync. */
    void pressSync() throws Exception {
        clickSync();
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_COMPLETE"));
        closeMessage();
    }

    void clickSync() throws Exception {
        onEdt(() -> {
            AbstractButton sync = buttonOf(find(view, MainToolbarPanel.class), view.getActionMap().get("sync"));
            sync.doClick();
            return null;
        });
    }

    /** Sync again: the message says there is nothing to synchronize. */
    void nothingToSync() throws Exception {
        clickSync();
        waitForMessage(FileManagerStrings.getString("MSG_SYNC_NOTHING"));
        closeMessage();
        assertEquals(0, manager.getWillSyncCount());
    }

    /** Clicks the Issues node and the named row; waits for the panel of the given type. */
    <T extends IssuePanel> T select(String name, Class<T> type) throws Exception {
        onEdt(() -> {
            JTree tree = browser.getFolderTree();
            tree.setSelectionPath(new TreePath(browser.getFolderTreePanel().issuesNode.getPath()));
            JTable issues = browser.getResultTable();
            int row = JobFixture.column(issues, 0).indexOf(name);
            assertTrue(row >= 0, name);
            issues.setRowSelectionInterval(row, row);
            return null;
        });
        waitFor(() -> {
            T panel = find(browser.getSyncInfoBar().getIssueView(), type);
            return panel != null && panel.isShowing();
        });
        return onEdt(() -> find(browser.getSyncInfoBar().getIssueView(), type));
    }

    static void press(Container panel, String key) throws Exception {
        onEdt(() -> {
            button(panel, FileManagerStrings.getString(key)).doClick();
            return null;
        });
    }

    static void assertButtons(Container panel, String... keys) throws Exception {
        List<String> expected = new ArrayList<String>();
        for (String key : keys) {
            expected.add(FileManagerStrings.getString(key));
        }
        List<String> shown = onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (AbstractButton b : buttons(panel)) {
                if (b.isShowing() && b.getAction() != null && b.isEnabled()) {
                    names.add(b.getText());
                }
            }
            return names;
        });
        assertEquals(expected, shown);
    }

    int issueCount() {
        return ((IssueNodeData) browser.getFolderTreePanel().issuesNode.getUserObject()).getEntries().size();
    }

    String treeLabel() {
        JTree tree = browser.getFolderTree();
        Object node = browser.getFolderTreePanel().issuesNode;
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false);
        return ((JLabel) c).getText();
    }

    static String message(String key, String fileName) {
        return FileManagerStrings.getString(key).replace("%FILENAME%", fileName);
    }

    /** Waits until the dialog shows the message (the sync, if any, ended). */
    void waitForMessage(String message) throws Exception {
        waitFor(() -> view.getDialogHost().isVisible() && !view.isSyncActive()
                && texts(view.getDialogHost().getContentPane()).stream().anyMatch(t -> t.startsWith(message)));
    }

    void closeMessage() throws Exception {
        press(view.getDialogHost().getContentPane(), "SID_OK");
        waitFor(() -> !view.getDialogHost().isVisible());
    }

    /** The texts shown in the container: labels and text components. */
    static List<String> texts(Container parent) {
        List<String> texts = new ArrayList<String>();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof JTextComponent) {
                texts.add(((JTextComponent) c).getText());
            }
            if (c instanceof Container) {
                texts.addAll(texts((Container) c));
            }
        }
        return texts;
    }

    static List<AbstractButton> buttons(Container parent) {
        List<AbstractButton> found = new ArrayList<AbstractButton>();
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton) {
                found.add((AbstractButton) c);
            }
            if (c instanceof Container) {
                found.addAll(buttons((Container) c));
            }
        }
        return found;
    }

    static AbstractButton buttonOf(Container parent, Object action) {
        for (AbstractButton b : buttons(parent)) {
            if (b.getAction() == action) {
                return b;
            }
        }
        throw new AssertionError("no button of " + action);
    }

    static AbstractButton button(Container parent, String text) {
        for (AbstractButton b : buttons(parent)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
