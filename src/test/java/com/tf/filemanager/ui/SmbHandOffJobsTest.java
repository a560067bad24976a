package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.net.login.smb.SmbLoginInfo2;

import java.awt.event.ActionEvent;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * J25-J27 and J31-J33 in SMB mode: the selected file's server addresses, and the storage quota (1 MB here): the
 * server's /status figures after sign-in and after a delete, the write actions they disable, and the over-use dialog
 * with its My Office (empty trash) and pay-page buttons.
 */
class SmbHandOffJobsTest extends HandOffJobs {

    /**
     * 1 MB (1048576 bytes), so the 3 MB file alone puts the account over quota.
     */
    private static final long QUOTA = 1L << 20;
    /**
     * Keys in the view's action map that the quota turns off and back on together, used as they
     * stand.
     */
    private static final String[] WRITE_ACTIONS = { "addfiles", "share", "sendfilelink", "moreinfo", "renamefile",
            "renamefolder", "craetefolder" };

    @Override
    protected int mode() {
        return 1;
    }

    @Override
    protected long quota() {
        return QUOTA;
    }

    /** The file's server path, for each. */
    @Override
    List<String> addressesOfNote() {
        String host = serverAddress();
        // One encoded path serves all three addresses and only the endpoint differs. In NOS mode,
        // More info takes a version instead.
        String path = URLEncoder.encode(host + "/webdav/u;My Office/note.txt", StandardCharsets.UTF_8);
        return List.of(host + "/share?path=" + path, host + "/link?path=" + path, host + "/info?path=" + path);
    }

    /**
     * J33: over the quota after sign-in the write actions, the create-folder strip and the quota guard (drag and drop,
     * background sync) are off and Sync shows the figures; a delete brings the figures under the quota and turns them on.
     */
    @Test
    void overQuotaThenUnderAfterDelete() throws Exception {
        Path big = openOverQuota();
        // Waits until the /status figures are in (capacity set) and the quota has disabled the
        // actions.
        waitFor(() -> session().getCapacity() == QUOTA && !view.getActionMap().get("share").isEnabled());
        // The 3 MB file plus the 4-byte note.txt gives 3 × 1048576 + 4 = 3145732 bytes.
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
            assertFalse(buttonOf(browser.getSyncInfoBar(), browser.getShareAction()).isEnabled());
            return null;
        });
        // signed in again, the toolbar's Add files stays off with its action
        signOut();
        // After signing in again the quota is read anew, and Add files must come back disabled.
        signIn(user);
        waitFor(() -> session().getCapacity() == QUOTA);
        assertFalse(onEdt(() -> toolbarButton("addfiles").isEnabled()));
        click("sync");
        // The figures are shown in whole MB: capacity 1MB, used 3MB, trash 0MB.
        String figures = str("SID_STORAGE_OVER_USE_CONTENT")
                .replace("%CAPACITY%", "1MB").replace("%STORAGE_USED%", "3MB").replace("%TRASH_USED%", "0MB");
        // endsWith, because the figures close the dialog's text after its opening words.
        waitFor(() -> view.getDialogHost().isVisible() && find(dialog(), JTextArea.class) != null
                && find(dialog(), JTextArea.class).getText().endsWith(figures));
        closeMessage();

        // delete the big file (and confirm, as often as asked)
        onEdt(() -> {
            JTable table = select("f0.bin");
            view.getActionMap().get("deleteFile").actionPerformed(
                    new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "delete"));
            return null;
        });
        // Holds the last Yes pressed, so a dialog that is still closing is not clicked twice,
        // while each new confirmation gets its own click.
        AbstractButton[] answered = new AbstractButton[1];
        waitFor(() -> {
            if (view.getDialogHost().isVisible() && hasButton(dialog(), str("SID_YES"))
                    && button(dialog(), str("SID_YES")) != answered[0]) {
                answered[0] = button(dialog(), str("SID_YES"));
                answered[0].doClick();
            }
            // Done once the big file is gone from the server's disk.
            return !Files.exists(big);
        });
        // 4 bytes left means only note.txt's content remains.
        waitFor(() -> session().getStorageUsed() == 4 && view.getActionMap().get("share").isEnabled());
        onEdt(() -> {
            ActionMap am = view.getActionMap();
            for (String key : WRITE_ACTIONS) {
                assertTrue(am.get(key).isEnabled(), key);
            }
            assertTrue(browser.getCreateFolderPanel().isEnabled());
            assertFalse(browser.isQuotaExceeded());
            assertTrue(toolbarButton("addfiles").isEnabled());
            return null;
        });
    }

    /** J31, J32: the over-use dialog's Empty trash runs My Office, its Buy more storage hands the purchase address on. */
    @Test
    void overUseDialogTrashAndPay() throws Exception {
        openOverQuota();
        waitFor(() -> browser.isQuotaExceeded());

        int mark = logMark();
        clickInOverUseDialog("SID_GOTO_CLEAR_TRASH");
        assertEquals(List.of("My Office"), handedOn(mark, "WebtopApp"));

        mark = logMark();
        clickInOverUseDialog("SID_STORAGE_OVER_USE_BTN_PAY");
        assertEquals(List.of("http://www.office-suite.example/go?id=pwrtool_purchase"),
                handedOn(mark, "TFSystemUtil.open"));
    }

    /** Signed in with a file of 3 MB online; that file. */
    Path openOverQuota() throws Exception {
        // One file, f0.bin, of 3 << 20 = 3145728 bytes.
        writeFiles(online(), 1, 3 << 20);
        openSignedIn();
        return online().resolve("f0.bin");
    }

    /** Sync shows the over-use dialog; the button closes it and does its work. */
    void clickInOverUseDialog(String buttonKey) throws Exception {
        click("sync");
        // The dialog must show the button before press looks for it by its label.
        waitFor(() -> view.getDialogHost().isVisible() && hasButton(dialog(), str(buttonKey)));
        press(buttonKey);
    }

    /**
     * Holds only in SMB mode, where the session is an SmbLoginInfo2; in any other mode the cast
     * throws.
     */
    SmbLoginInfo2 session() {
        return (SmbLoginInfo2) manager.getSession();
    }
}
