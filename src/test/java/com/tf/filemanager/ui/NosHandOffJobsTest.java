package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J24-J31 in NOS mode: what each toolbar button, detail-bar button and the unknown-error issue panel hand on to the
 * suite (editors, browser, mail, My Office).
 */
class NosHandOffJobsTest extends HandOffJobs {

    private static final String HELP = "http://help.example/filemanager";
    private static final String FEEDBACK = "http://feedback.example/filemanager";

    /**
     * These properties are set once before any test, so Help and Feedback hand on these fixed
     * addresses.
     */
    @BeforeAll
    static void helpAddresses() {
        System.setProperty("tfo.help.home.url", HELP);
        System.setProperty("tfo.help.sendFeedback.url", FEEDBACK);
    }

    @Override
    protected int mode() {
        return 0;
    }

    /** The file's server address; More info: the file's version. */
    @Override
    List<String> addressesOfNote() throws Exception {
        String host = serverAddress();
        // The whole WebDAV address is URL-encoded as one query value, so its slashes and colon are
        // escaped.
        String file = URLEncoder.encode(host + "/tfwebdav/" + user + "/WEBTOP/note.txt", StandardCharsets.UTF_8);
        // More info carries the file's modification time in milliseconds as its version. It is
        // read back from disk, not taken from the value written.
        long version = Files.getLastModifiedTime(online().resolve("note.txt")).toMillis();
        return List.of(host + "/share?filepath=" + file, host + "/sendlink?filepath=" + file,
                host + "/moreinfo?version=" + version);
    }

    /** J24: the toolbar's Write, Calc and Show buttons ask the suite's registry for a new document of their type. */
    @Test
    void newDocumentButtons() throws Exception {
        openSignedIn();
        int mark = logMark();
        click("newwrite");
        click("newcalc");
        click("newshow");
        // Write and Show go through openManager and Calc through openNewDocument; each logs its
        // type followed by null.
        assertEquals(List.of("write null", "show null"), handedOn(mark, "ManagerRegistry.openManager"));
        assertEquals(List.of("calc null"), handedOn(mark, "ManagerRegistry.openNewDocument"));
    }

    /** J28, J29: Help hands the help address (tfo.help.home.url) on; Feedback, shown when help feature 105 is offered, its own. */
    @Test
    void helpAndFeedback() throws Exception {
        openSignedIn();
        int mark = logMark();
        click("help");
        // Feedback has to be showing before it is clicked, so a hidden button fails here and not
        // in the log comparison.
        assertTrue(onEdt(() -> toolbarButton("feedback").isShowing()));
        click("feedback");
        assertEquals(List.of(HELP, FEEDBACK), handedOn(mark, "TFSystemUtil.open"));
    }

    /** J31: the toolbar's My Office button runs the desktop's My Office action. */
    @Test
    void myOffice() throws Exception {
        openSignedIn();
        int mark = logMark();
        click("gotomyoffice");
        assertEquals(List.of("My Office"), handedOn(mark, "WebtopApp"));
    }

    /**
     * J30: a sync whose upload the server refuses (a local file where the server keeps a folder it does not list)
     * ends in an unknown error; its issue panel's button hands the support mail address on.
     */
    @Test
    void mailToSupportFromUnknownError() throws Exception {
        write(online().resolve("Docs/report.txt"), "report", 1000000000000L);
        openSignedIn();
        Files.createDirectories(online().resolve("Docs/Sub"));
        // Sub is made as a folder on the server's disk after sign-in, and a plain file of the same
        // name is put in the cache; that upload is what fails.
        write(cache().resolve("Docs/Sub"), "local", 1000000000000L);

        click("sync");
        JTable results = browser.getResultTable();
        // The result row exists only once the sync has ended and the results table is showing.
        waitFor(() -> !view.isSyncActive() && results.isShowing() && row(results, "Sub") >= 0);
        onEdt(() -> {
            int row = row(results, "Sub");
            assertEquals(str("SID_ISSUE_UNKNOWN"), results.getValueAt(row, 2));
            results.setRowSelectionInterval(row, row);
            return null;
        });
        // The issue panel appears only after the row is selected, so it is waited for off the
        // Swing thread.
        waitFor(() -> find(browser.getSyncInfoBar().getIssueView(), UnknownErrorIssuePanel.class) != null);

        int mark = logMark();
        onEdt(() -> {
            UnknownErrorIssuePanel panel = find(browser.getSyncInfoBar().getIssueView(), UnknownErrorIssuePanel.class);
            assertEquals(str("SID_ISSUE_UNKNOWN"), panel.getTitle());
            // The panel's button is found by the action it carries (key mailto), not by its label.
            buttonOf(panel, view.getActionMap().get("mailto")).doClick();
            return null;
        });
        assertEquals(List.of("mailto:help@docsuite.example"), handedOn(mark, "TFSystemUtil.displayURL"));
    }
}
