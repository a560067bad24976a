package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.JobFixture;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * J11-J15 run as a user runs them in one mode: a file synced down, then changed in the cache folder and on the server
 * (or removed there), and Sync pressed. The Issues node lists the conflicts; a selected one shows its panel, whose
 * buttons resolve it. The subclasses name the mode.
 */
abstract class ConflictJobs extends JobFixture {

    /**
     * J11: after a sync with a file changed on both sides, a file added on both sides, a file changed here and
     * deleted online, and a file of a refused format, the Issues node lists the four; each selected row shows its panel.
     */
    @Test
    void issueListAndPanels() throws Exception {
        // Only these two files are synced down first. added.txt and tool.exe start out in the
        // cache alone.
        syncedDown("changed.txt", "removed.txt");
        long now = System.currentTimeMillis();
        write(cache().resolve("Docs/changed.txt"), "local", now);
        write(online().resolve("Docs/changed.txt"), "online", now);
        write(cache().resolve("Docs/added.txt"), "local", now);
        write(online().resolve("Docs/added.txt"), "online", now);
        write(cache().resolve("Docs/removed.txt"), "local", now);
        Files.delete(online().resolve("Docs/removed.txt"));
        // tool.exe exists only locally and is of a refused format, so it is an issue but not a
        // conflict.
        write(cache().resolve("Docs/tool.exe"), "local", now);
        sync();

        JTable issues = browser.getResultTable();
        onEdt(() -> {
            assertTrue(issues.isShowing());
            assertEquals(str("SID_SYNC_ISSUE") + " (4)", issuesLabel());
            String conflict = str("SID_ISSUE_CONFLICT_CHANGE");
            Map<Object, Object> status = new HashMap<Object, Object>();
            for (int row = 0; row < issues.getRowCount(); row++) {
                status.put(issues.getValueAt(row, 0), issues.getValueAt(row, 2));
            }
            // All three conflicts share the one status text. Only the panel tells them apart.
            assertEquals(Map.of("changed.txt", conflict, "added.txt", conflict, "removed.txt", conflict, "tool.exe",
                    str("SID_ISSUE_INVALID_FILEFORAMT")), status);
            return null;
        });

        assertPanel(select("changed.txt", ConflictPanel.class), "MSG_CHANGE_CONFLICT", "changed.txt",
                "SID_OVERWRITE_ONLINE_BTN", "SID_OVERWRITE_LOCAL_BTN");
        assertPanel(select("added.txt", ConflictPanel.class), "MSG_ADD_CONFLICT", "added.txt",
                "SID_OVERWRITE_ONLINE_BTN", "SID_OVERWRITE_LOCAL_BTN");
        // A server removal opens ConflictIssuePanel, with upload or delete buttons, not the
        // overwrite panel.
        assertPanel(select("removed.txt", ConflictIssuePanel.class), "MSG_REMOVE_CONFLICT", "removed.txt",
                "SID_UPLOAD_LOCAL_BTN", "SID_REMOVE_LOCAL_BTN");
        assertEquals(str("SID_ISSUE_INVALID_FILEFORAMT"), select("tool.exe", ErrorIssueView.class).getTitle());
    }

    /**
     * J12: Keep online version puts the server's copy in the cache; the next sync has nothing to do. The Issues table
     * sorted by name takes off the resolved row.
     */
    @Test
    void overwriteLocal() throws Exception {
        changedOnBothSides("a.txt", "b.txt");
        // Two files are used so that resolving one can be checked not to disturb the sorted row of
        // the other.
        resolveSorted(ConflictPanel.class, "SID_OVERWRITE_LOCAL_BTN");

        assertEquals("online", Files.readString(cache().resolve("Docs/a.txt")));
        assertEquals("online", Files.readString(online().resolve("Docs/a.txt")));
        onEdt(() -> {
            assertEquals(str("SID_SYNC_ISSUE") + " (0)", issuesLabel());
            assertFalse(view.getDialogHost().isVisible());
            return null;
        });
        // Resolving must also update the sync info, or the next sync would raise the conflict
        // again.
        nothingToSync();
    }

    /** J13: as J12 with Keep local version, which puts the cache's copy on the server. */
    @Test
    void overwriteOnline() throws Exception {
        changedOnBothSides("a.txt", "b.txt");
        resolveSorted(ConflictPanel.class, "SID_OVERWRITE_ONLINE_BTN");

        assertEquals("local", Files.readString(online().resolve("Docs/a.txt")));
        assertEquals("local", Files.readString(cache().resolve("Docs/a.txt")));
        nothingToSync();
    }

    /** J14: a file changed here but deleted online: Upload local file puts it back online; as J12 in a sorted table. */
    @Test
    void uploadLocal() throws Exception {
        changedHereDeletedOnline("a.txt", "b.txt");
        resolveSorted(ConflictIssuePanel.class, "SID_UPLOAD_LOCAL_BTN");

        assertEquals("local", Files.readString(online().resolve("Docs/a.txt")));
        assertEquals("local", Files.readString(cache().resolve("Docs/a.txt")));
        nothingToSync();
    }

    /**
     * J15: a file changed here but deleted online: Delete local file removes the cached copy and says so; the sync
     * info forgets it, so the next sync has nothing to do.
     */
    @Test
    void removeLocal() throws Exception {
        changedHereDeletedOnline("a.txt");
        click(select("a.txt", ConflictIssuePanel.class), "SID_REMOVE_LOCAL_BTN");
        // Unlike the overwrite buttons, deleting reports through a message that must be closed.
        waitForMessage(str("MSG_DELETE_OK"));

        assertFalse(Files.exists(cache().resolve("Docs/a.txt")));
        assertFalse(Files.exists(online().resolve("Docs/a.txt")));
        onEdt(() -> {
            assertEquals(0, issues().size());
            assertEquals(str("SID_SYNC_ISSUE") + " (0)", issuesLabel());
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
        changedOnBothSides("a.txt");
        serverDown();
        // Both buttons are tried in turn on the same conflict. Each failure leaves the row listed
        // for the next try.
        for (String key : new String[] { "SID_OVERWRITE_LOCAL_BTN", "SID_OVERWRITE_ONLINE_BTN" }) {
            click(select("a.txt", ConflictPanel.class), key);
            waitForMessage(str("MSG_OVERWRITE_FAILED"));
            closeMessage();
        }
        assertEquals("local", Files.readString(cache().resolve("Docs/a.txt")));
        assertEquals("online", Files.readString(online().resolve("Docs/a.txt")));
        assertEquals(1, issues().size());
    }

    // ---- the conflict, made as a user gets one

    /** Signed in with the named files online in Docs, synced down to the cache. */
    void syncedDown(String... names) throws Exception {
        for (String name : names) {
            // The first version is dated an hour back, so the changes written "now" count as newer
            // on both sides.
            write(online().resolve("Docs/" + name), "v1", System.currentTimeMillis() - HOUR);
        }
        openSynced();
        // Only the first name is checked; the others are synced down the same way.
        assertEquals("v1", Files.readString(cache().resolve("Docs/" + names[0])));
    }

    void changedOnBothSides(String... names) throws Exception {
        syncedDown(names);
        long now = System.currentTimeMillis();
        for (String name : names) {
            write(cache().resolve("Docs/" + name), "local", now);
            write(online().resolve("Docs/" + name), "online", now);
        }
        sync();
    }

    void changedHereDeletedOnline(String... names) throws Exception {
        syncedDown(names);
        for (String name : names) {
            write(cache().resolve("Docs/" + name), "local", System.currentTimeMillis());
            Files.delete(online().resolve("Docs/" + name));
        }
        sync();
    }

    // ---- the Issues node and its panels

    /** Clicks the Issues node and the named row; waits for the panel of the given type. */
    <T extends IssuePanel> T select(String name, Class<T> type) throws Exception {
        onEdt(() -> {
            // The result table is only shown while the Issues node is selected, so the node is
            // selected first.
            browser.getFolderTree().setSelectionPath(new TreePath(browser.getFolderTreePanel().issuesNode.getPath()));
            JTable issues = browser.getResultTable();
            int row = row(issues, name);
            assertTrue(row >= 0, name);
            issues.setRowSelectionInterval(row, row);
            return null;
        });
        // The panel is built after the row selection, so the test waits until it is showing.
        waitFor(() -> {
            T panel = find(browser.getSyncInfoBar().getIssueView(), type);
            return panel != null && panel.isShowing();
        });
        return onEdt(() -> find(browser.getSyncInfoBar().getIssueView(), type));
    }

    /**
     * With the Issues table sorted by name, last first, the panel's button resolves a.txt: b.txt alone stays listed
     * (and resolved after).
     */
    void resolveSorted(Class<? extends IssuePanel> type, String buttonKey) throws Exception {
        onEdt(() -> {
            // Two clicks on the name column sort it descending, putting b.txt above a.txt.
            clickHeader(browser.getResultTable(), 0);
            clickHeader(browser.getResultTable(), 0);
            return null;
        });
        assertEquals(List.of("b.txt", "a.txt"), onEdt(() -> column(browser.getResultTable(), 0)));
        click(select("a.txt", type), buttonKey);
        // The test waits for the sync the button starts to end as well, not only for the row to
        // go.
        waitFor(() -> issues().size() == 1 && !view.isSyncActive());
        assertEquals(List.of("b.txt"), onEdt(() -> column(browser.getResultTable(), 0)));
        click(select("b.txt", type), buttonKey);
        waitFor(() -> issues().isEmpty() && !view.isSyncActive());
    }

    static void click(IssuePanel panel, String buttonKey) throws Exception {
        onEdt(() -> {
            button(panel, str(buttonKey)).doClick();
            return null;
        });
    }

    /** The panel names the conflict and the file, and offers the buttons (enabled, of an action), in order. */
    static void assertPanel(IssuePanel panel, String messageKey, String fileName, String... buttonKeys)
            throws Exception {
        List<String> texts = onEdt(() -> texts(panel));
        // The title and the conflict message are joined by one space, with %FILENAME% replaced by
        // the file's name.
        String message = str("MSG_CONFLICT_TITLE") + " " + str(messageKey).replace("%FILENAME%", fileName);
        assertTrue(texts.contains(message), texts.toString());
        List<String> expected = new ArrayList<String>();
        for (String key : buttonKeys) {
            expected.add(str(key));
        }
        assertEquals(expected, onEdt(() -> all(panel, AbstractButton.class).stream()
                .filter(b -> b.isShowing() && b.getAction() != null && b.isEnabled()).map(b -> b.getText()).toList()));
    }

    String issuesLabel() {
        return treeLabel(browser.getFolderTreePanel().issuesNode);
    }
}
