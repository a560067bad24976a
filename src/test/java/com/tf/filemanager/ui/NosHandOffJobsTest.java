package com.tf.filemanager.ui;

import static com.tf.filemanager.JobFixture.find;
import static com.tf.filemanager.JobFixture.onEdt;
import static com.tf.filemanager.JobFixture.waitFor;
import static com.tf.filemanager.JobFixture.write;
import static com.tf.filemanager.ui.HandOffLog.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import javax.swing.Action;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * J24-J31 in NOS mode, from the window behind the licence check, signed in: what each toolbar button, detail-bar button
 * and the unknown-error issue panel hand on to the suite (editors, browser, mail, My Office).
 */
class NosHandOffJobsTest {

    private static final String HELP = "http://help.example/filemanager";
    private static final String FEEDBACK = "http://feedback.example/filemanager";

    @TempDir
    static Path serverRoot;
    static StorageServer server;
    static Path webtop;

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
        System.setProperty("tfo.help.home.url", HELP);
        System.setProperty("tfo.help.sendFeedback.url", FEEDBACK);
        server = JobFixture.startServer(serverRoot);
        webtop = JobFixture.serverFolder(serverRoot, 0, JobFixture.USER);
        write(webtop.resolve("note.txt"), "note", 1000000000000L);
        write(webtop.resolve("Docs/report.txt"), "report", 1000000000000L);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @BeforeEach
    void openSignedIn() throws Exception {
        tmp = caches.resolve("test" + ++tests);
        JobFixture.useMode(0, tmp.resolve("cache"));
        manager = JobFixture.open();
        view = HandOffLog.view(manager);
        browser = view.getContentView();
        JobFixture.signIn(JobFixture.USER, JobFixture.PASSWORD);
        waitFor(() -> row(browser.getFileTable(), "note.txt") >= 0);
    }

    @AfterEach
    void closeWindow() throws Exception {
        JobFixture.close(manager);
    }

    /** J24: the toolbar's Write, Calc and Show buttons ask the suite's registry for a new document of their type. */
    @Test
    void newDocumentButtons() throws Exception {
        int mark = HandOffLog.mark();
        onEdt(() -> {
            toolbarButton("newwrite").doClick();
            toolbarButton("newcalc").doClick();
            toolbarButton("newshow").doClick();
            return null;
        });
        assertEquals(List.of("write null", "show null"), HandOffLog.since(mark, "ManagerRegistry.openManager"));
        assertEquals(List.of("calc null"), HandOffLog.since(mark, "ManagerRegistry.openNewDocument"));
    }

    /**
     * J25-J27: the detail bar's Share, Send link and More info hand the selected file's server address (its version
     * for More info) to the browser; with no file selected they hand on nothing.
     */
    @Test
    void fileAddressesOfTheSelectedFile() throws Exception {
        String host = "http://localhost:" + server.getPort();
        String realPath = host + "/tfwebdav/" + JobFixture.USER + "/WEBTOP/note.txt";
        long version = Files.getLastModifiedTime(webtop.resolve("note.txt")).toMillis();

        int mark = HandOffLog.mark();
        onEdt(() -> {
            JTable table = browser.getFileTable();
            int row = row(table, "note.txt");
            table.setRowSelectionInterval(row, row);
            button(browser.getSyncInfoBar(), browser.getShareAction()).doClick();
            button(browser.getSyncInfoBar(), browser.getSendLinkAction()).doClick();
            button(browser.getSyncInfoBar(), browser.getMoreInfoAction()).doClick();
            return null;
        });
        String encoded = URLEncoder.encode(realPath, StandardCharsets.UTF_8);
        assertEquals(List.of(host + "/share?filepath=" + encoded, host + "/sendlink?filepath=" + encoded,
                host + "/moreinfo?version=" + version), HandOffLog.since(mark, "TFSystemUtil.open"));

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

    /** J28, J29: Help hands the help address (tfo.help.home.url) on; Feedback, shown when help feature 105 is offered, its own. */
    @Test
    void helpAndFeedback() throws Exception {
        int mark = HandOffLog.mark();
        onEdt(() -> {
            toolbarButton("help").doClick();
            AbstractButton feedback = toolbarButton("feedback");
            assertTrue(feedback.isShowing());
            feedback.doClick();
            return null;
        });
        assertEquals(List.of(HELP, FEEDBACK), HandOffLog.since(mark, "TFSystemUtil.open"));
    }

    /** J31: the toolbar's My Office button runs the desktop's My Office action. */
    @Test
    void myOffice() throws Exception {
        int mark = HandOffLog.mark();
        onEdt(() -> {
            toolbarButton("gotomyoffice").doClick();
            return null;
        });
        assertTrue(HandOffLog.myOfficeSince(mark));
    }

    /**
     * J30: a sync whose upload the server refuses (a local file where the server keeps a folder it does not list)
     * ends in an unknown error; its issue panel's button hands the support mail address on.
     */
    @Test
    void mailToSupportFromUnknownError() throws Exception {
        Files.createDirectories(webtop.resolve("Docs/Sub"));
        write(tmp.resolve("cache/nos/" + JobFixture.USER + "/WEBTOP/Docs/Sub"), "local", 1000000000000L);

        onEdt(() -> {
            toolbarButton("sync").doClick();
            return null;
        });
        JTable results = browser.getResultTable();
        waitFor(() -> !view.isSyncActive() && results.isShowing() && row(results, "Sub") >= 0);
        onEdt(() -> {
            int row = row(results, "Sub");
            assertEquals(FileManagerStrings.getString("SID_ISSUE_UNKNOWN"), results.getValueAt(row, 2));
            results.setRowSelectionInterval(row, row);
            return null;
        });
        waitFor(() -> find(browser.getSyncInfoBar().getIssueView(), UnknownErrorIssuePanel.class) != null);

        int mark = HandOffLog.mark();
        onEdt(() -> {
            UnknownErrorIssuePanel panel = find(browser.getSyncInfoBar().getIssueView(), UnknownErrorIssuePanel.class);
            assertEquals(FileManagerStrings.getString("SID_ISSUE_UNKNOWN"), panel.getTitle());
            AbstractButton mail = button(panel, view.getActionMap().get("mailto"));
            assertNotNull(mail);
            mail.doClick();
            return null;
        });
        assertEquals(List.of("mailto:help@docsuite.example"), HandOffLog.since(mark, "TFSystemUtil.displayURL"));
    }

    private AbstractButton toolbarButton(String key) {
        Action action = view.getActionMap().get(key);
        AbstractButton b = button(find(view, MainToolbarPanel.class), action);
        assertNotNull(b, key);
        return b;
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
