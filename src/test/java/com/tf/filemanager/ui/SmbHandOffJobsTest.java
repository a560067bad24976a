package com.tf.filemanager.ui;

import static com.tf.filemanager.JobFixture.find;
import static com.tf.filemanager.JobFixture.onEdt;
import static com.tf.filemanager.JobFixture.waitFor;
import static com.tf.filemanager.JobFixture.write;
import static com.tf.filemanager.ui.HandOffLog.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.net.login.smb.SmbLoginInfo2;
import com.tf.filemanager.JobFixture;
import com.tf.filemanager.ui.abs.FileBrowserPanel;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;

import java.awt.event.ActionEvent;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * J25-J27 and J31-J33 in SMB mode, from the window behind the licence check, signed in: the selected file's server
 * addresses, and the storage quota: the server's /status figures after sign-in and after a delete, the write actions
 * they disable, and the over-use dialog with its My Office (empty trash) and pay-page buttons.
 */
class SmbHandOffJobsTest {

    /** alice's quota (1 MB): her 3 MB file puts her over it. */
    private static final long QUOTA = 1L << 20;
    private static final String BOB = "bob@example.com";
    private static final String[] WRITE_ACTIONS = { "share", "sendfilelink", "moreinfo", "renamefile", "renamefolder",
            "craetefolder" };

    @TempDir
    static Path serverRoot;
    static StorageServer server;

    /** The local caches, one a test (class-wide: the window's threads may still write to one as a test ends). */
    @TempDir
    static Path caches;
    static int tests;
    Path tmp;
    FileManager manager;
    FileManagerPanel view;
    FileBrowserPanel browser;

    @BeforeAll
    static void startServer() throws Exception {
        HandOffLog.install();
        Files.writeString(serverRoot.resolve("users.txt"),
                JobFixture.USER + " secret " + QUOTA + "\n" + BOB + " secret 1073741824\n");
        server = JobFixture.startServer(serverRoot);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @BeforeEach
    void serverFiles() throws Exception {
        Path office = JobFixture.serverFolder(serverRoot, 1, JobFixture.USER);
        write(office.resolve("note.txt"), "note", 1000000000000L);
        Files.write(office.resolve("big.bin"), new byte[3 << 20]);
        write(JobFixture.serverFolder(serverRoot, 1, BOB).resolve("note.txt"), "note", 1000000000000L);
    }

    @AfterEach
    void closeWindow() throws Exception {
        JobFixture.close(manager);
    }

    /** J25-J27: Share, Publish link and More info hand the selected file's server path on; with none selected, nothing. */
    @Test
    void fileAddressesOfTheSelectedFile() throws Exception {
        openSignedIn(BOB);
        waitFor(() -> session().getCapacity() > 0);
        String host = "http://localhost:" + server.getPort();
        String path = URLEncoder.encode(host + "/webdav/u;My Office/note.txt", StandardCharsets.UTF_8);

        int mark = HandOffLog.mark();
        onEdt(() -> {
            select("note.txt");
            button(browser.getSyncInfoBar(), browser.getShareAction()).doClick();
            button(browser.getSyncInfoBar(), browser.getSendLinkAction()).doClick();
            button(browser.getSyncInfoBar(), browser.getMoreInfoAction()).doClick();
            return null;
        });
        assertEquals(List.of(host + "/share?path=" + path, host + "/link?path=" + path, host + "/info?path=" + path),
                HandOffLog.since(mark, "TFSystemUtil.open"));

        mark = HandOffLog.mark();
        onEdt(() -> {
            JTable table = browser.getFileTable();
            table.clearSelection();
            for (String key : new String[] { "share", "sendfilelink", "moreinfo" }) {
                view.getActionMap().get(key).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, key));
            }
            return null;
        });
        assertEquals(List.of(), HandOffLog.since(mark, "TFSystemUtil.open"));
    }

    /**
     * J33: over the quota after sign-in the write actions, the create-folder strip and the quota guard (drag and drop,
     * background sync) are off and Sync shows the figures; a delete brings the figures under the quota and turns them on.
     */
    @Test
    void overQuotaThenUnderAfterDelete() throws Exception {
        openSignedIn(JobFixture.USER);
        waitFor(() -> session().getCapacity() == QUOTA && !view.getActionMap().get("share").isEnabled());
        assertEquals((3 << 20) + 4, session().getStorageUsed());
        assertEquals(0, session().getTrashUsed());
        onEdt(() -> {
            ActionMap am = view.getActionMap();
            for (String key : WRITE_ACTIONS) {
                assertFalse(am.get(key).isEnabled(), key);
            }
            assertFalse(browser.getCreateFolderPanel().isEnabled());
            assertTrue(browser.isQuotaExceeded());
            select("note.txt");
            assertFalse(button(browser.getSyncInfoBar(), browser.getShareAction()).isEnabled());
            toolbarButton("sync").doClick();
            return null;
        });
        String figures = FileManagerStrings.getString("SID_STORAGE_OVER_USE_CONTENT")
                .replace("%CAPACITY%", "1MB").replace("%STORAGE_USED%", "3MB").replace("%TRASH_USED%", "0MB");
        waitFor(() -> dialog().isVisible() && dialogText().endsWith(figures));
        onEdt(() -> {
            button(dialog().getContentPane(), FileManagerStrings.getString("SID_OK")).doClick();
            return null;
        });
        waitFor(() -> !dialog().isVisible());

        // delete the big file (and confirm, as often as asked)
        Path big = JobFixture.serverFolder(serverRoot, 1, JobFixture.USER).resolve("big.bin");
        onEdt(() -> {
            JTable table = select("big.bin");
            view.getActionMap().get("deleteFile").actionPerformed(
                    new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "delete"));
            return null;
        });
        AbstractButton[] answered = new AbstractButton[1];
        waitFor(() -> {
            AbstractButton yes = dialog().isVisible()
                    ? button(dialog().getContentPane(), FileManagerStrings.getString("SID_YES")) : null;
            if (yes != null && yes != answered[0]) {
                answered[0] = yes;
                yes.doClick();
            }
            return !Files.exists(big);
        });
        waitFor(() -> session().getStorageUsed() == 4 && view.getActionMap().get("share").isEnabled());
        onEdt(() -> {
            ActionMap am = view.getActionMap();
            for (String key : WRITE_ACTIONS) {
                assertTrue(am.get(key).isEnabled(), key);
            }
            assertTrue(browser.getCreateFolderPanel().isEnabled());
            assertFalse(browser.isQuotaExceeded());
            return null;
        });
    }

    /** J31, J32: the over-use dialog's Empty trash runs My Office, its Buy more storage hands the purchase address on. */
    @Test
    void overUseDialogTrashAndPay() throws Exception {
        openSignedIn(JobFixture.USER);
        waitFor(() -> browser.isQuotaExceeded());

        int mark = HandOffLog.mark();
        clickInOverUseDialog(FileManagerStrings.getString("SID_GOTO_CLEAR_TRASH"));
        assertTrue(HandOffLog.myOfficeSince(mark));

        mark = HandOffLog.mark();
        clickInOverUseDialog(FileManagerStrings.getString("SID_STORAGE_OVER_USE_BTN_PAY"));
        assertEquals(List.of("http://www.office-suite.example/go?id=pwrtool_purchase"),
                HandOffLog.since(mark, "TFSystemUtil.open"));
    }

    /** Sync shows the over-use dialog; the button closes it and does its work. */
    private void clickInOverUseDialog(String text) throws Exception {
        onEdt(() -> {
            toolbarButton("sync").doClick();
            return null;
        });
        waitFor(() -> dialog().isVisible() && button(dialog().getContentPane(), text) != null);
        onEdt(() -> {
            button(dialog().getContentPane(), text).doClick();
            return null;
        });
        waitFor(() -> !dialog().isVisible());
    }

    private void openSignedIn(String user) throws Exception {
        tmp = caches.resolve("test" + ++tests);
        JobFixture.useMode(1, tmp.resolve("cache"));
        manager = JobFixture.open();
        view = HandOffLog.view(manager);
        browser = view.getContentView();
        JobFixture.signIn(user, JobFixture.PASSWORD);
        waitFor(() -> row(browser.getFileTable(), "note.txt") >= 0);
    }

    private SmbLoginInfo2 session() {
        return (SmbLoginInfo2) manager.getSession();
    }

    private JDialog dialog() {
        return view.getDialogHost();
    }

    private String dialogText() {
        JTextArea text = find(dialog().getContentPane(), JTextArea.class);
        return text == null ? "" : text.getText();
    }

    private AbstractButton toolbarButton(String key) {
        return button(find(view, MainToolbarPanel.class), view.getActionMap().get(key));
    }

    private JTable select(String name) {
        JTable table = browser.getFileTable();
        int row = row(table, name);
        table.setRowSelectionInterval(row, row);
        return table;
    }

    private static int row(JTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (name.equals(table.getValueAt(r, 0))) {
                return r;
            }
        }
        return -1;
    }
}
