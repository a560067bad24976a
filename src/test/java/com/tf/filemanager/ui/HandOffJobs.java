package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.filemanager.JobFixture;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * J25-J27 in one mode, from the window behind the licence check, signed in with the file note.txt online: the
 * selected file's addresses handed to the browser (the stand-in logs them). The subclasses name the mode, the
 * addresses, and test the mode's other hand-offs.
 */
abstract class HandOffJobs extends JobFixture {

    /** What Share, Send link and More info hand on for note.txt, in that order. */
    abstract List<String> addressesOfNote() throws Exception;

    /** J25-J27: the detail bar's Share, Send link and More info hand the selected file's addresses on; with none selected, nothing. */
    @Test
    void fileAddressesOfTheSelectedFile() throws Exception {
        openSignedIn();
        // Only log lines after this mark count, so hand-offs made during sign-in stay out of the
        // comparison.
        int mark = logMark();
        onEdt(() -> {
            select("note.txt");
            for (Action action : List.of(browser.getShareAction(), browser.getSendLinkAction(),
                    browser.getMoreInfoAction())) {
                buttonOf(browser.getSyncInfoBar(), action).doClick();
            }
            return null;
        });
        assertEquals(addressesOfNote(), handedOn(mark, "TFSystemUtil.open"));

        mark = logMark();
        onEdt(() -> {
            JTable table = browser.getFileTable();
            table.clearSelection();
            // With the selection cleared, the three actions are fired through the view's action
            // map under their own keys, and none of them may hand anything on.
            for (String key : List.of("share", "sendfilelink", "moreinfo")) {
                view.getActionMap().get(key).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, key));
            }
            return null;
        });
        assertEquals(List.of(), handedOn(mark, "TFSystemUtil.open"));
    }

    /** With note.txt online, signed in. */
    @Override
    protected void openSignedIn() throws Exception {
        // A fixed modification time gives the file a known version for the addresses.
        write(online().resolve("note.txt"), "note", 1000000000000L);
        super.openSignedIn();
    }
}
