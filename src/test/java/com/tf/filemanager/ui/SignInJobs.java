package com.tf.filemanager.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.filemanager.JobFixture;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.ui.abs.LoginPanelBase;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * J03 and J04 in one mode, run as a user runs them: the toolbar's Login/Logout button with the sign-in dialog against
 * the storage server stand-in, and the header's account combo over the cached accounts. The subclasses name the mode.
 */
abstract class SignInJobs extends JobFixture {

    /** The sign-in dialog's own message for a refused sign-in (the project has no string of its own for it). */
    private static final String REFUSED = "Sign-in failed: The sign-in was refused: the user id or the password is wrong.";

    /** J03: a wrong password is refused with a message, the right one signs in, the same button then signs out. */
    @Test
    void signInWrongThenRightThenSignOut() throws Exception {
        write(online().resolve("hello.txt"), "hello", 1000000000000L);
        open();
        // The same button object is reused across every sign-in state change.
        AbstractButton button = onEdt(() -> toolbarButton("loginout"));
        assertEquals(str("SID_LOGIN"), onEdt(button::getText));

        // a wrong password: the dialog's message, still signed out
        SwingUtilities.invokeLater(button::doClick);
        // The click was queued with invokeLater because the sign-in dialog blocks the Swing
        // thread. It is answered from the test thread.
        answerSignIn("wrong");
        // The refusal is told apart from the sign-in dialog by its plain String message.
        JOptionPane refusal = shown(JOptionPane.class, p -> p.getMessage() instanceof String);
        assertEquals(REFUSED, refusal.getMessage());
        dismiss(refusal, OK);
        assertFalse(signedIn());
        assertNull(manager.getSyncManager());
        onEdt(() -> {
            assertEquals(str("SID_LOGIN"), button.getText());
            assertTrue(find(view, LoginPanelBase.class).isShowing());
            return null;
        });

        // the right one: the session, the sync engine, the content online (welcome, the server's file to download)
        SwingUtilities.invokeLater(button::doClick);
        answerSignIn(PASSWORD);
        waitFor(() -> button.getText().equals(str("SID_LOGOUT")));
        // Waits for the content reload after sign-in before the table is checked.
        waitForReload();
        assertTrue(signedIn());
        assertEquals(user, manager.getSession().getUserName());
        assertNotNull(manager.getSyncManager());
        assertEquals(user, manager.getSyncManager().getUser().getUserName());
        onEdt(() -> {
            assertFalse(find(view, LoginPanelBase.class).isShowing());
            // SID_WELCOME holds %NAME%, which is replaced by the user id.
            String welcome = str("SID_WELCOME").replaceAll("%NAME%", user);
            assertTrue(texts(browser).stream().anyMatch(t -> t.contains(welcome)));
            assertEquals(List.of("hello.txt"), column(browser.getFileTable(), 0));
            // The first row's column 1 shows that the file exists only online and so is marked for
            // download.
            assertEquals(str("SID_STATUS_DOWNLOAD"), browser.getFileTable().getValueAt(0, 1));
            return null;
        });

        // signed in, the button signs out without asking: the content goes back offline
        click("loginout");
        assertFalse(signedIn());
        onEdt(() -> {
            assertEquals(str("SID_LOGIN"), button.getText());
            assertTrue(find(view, LoginPanelBase.class).isShowing());
            return null;
        });
    }

    /** J03: signing out while a sync runs stops the sync. */
    @Test
    void signOutStopsTheRunningSync() throws Exception {
        // Ten files of 64 KB keep the sync busy long enough for the sign-out to land during it.
        writeFiles(online(), 10, 1 << 16);
        openSignedIn();

        syncMeanwhile(() -> toolbarButton("loginout").doClick());
        waitFor(() -> !signedIn() && !view.isSyncActive() && !manager.isSyncing());
        // Fewer than ten cached files shows that the sync stopped before the end.
        assertTrue(count(cache()) < 10, "stopped before the end");
        assertEquals(str("SID_LOGIN"), onEdt(() -> toolbarButton("loginout").getText()));
    }

    /**
     * J04: two accounts synced here are listed by the header's combo once signed out (SMB: with the domain); choosing
     * the other one shows its cached files. The second sign-in gives the existing sync engine the new user.
     */
    @Test
    void cachedAccountsAndSwitching() throws Exception {
        // The second user gets a quota of 1 << 30 bytes, which is 1 GB.
        String other = addUser("other@example.com", 1L << 30);
        write(online().resolve("mine.txt"), "a", 1000000000000L);
        write(online(other).resolve("other.txt"), "b", 1000000000000L);
        open();
        signIn(user);
        sync();
        click("loginout");
        // The engine is taken after the sign-out, because it outlives the sign-out and must be
        // reused for the next user.
        SyncEngine engine = manager.getSyncManager();
        signIn(other);
        assertSame(engine, manager.getSyncManager());
        assertEquals(other, engine.getUser().getUserName());
        sync();
        click("loginout");

        // offline: the combo lists both cached accounts, the last one chosen, its files shown
        LoginPanelBase header = onEdt(() -> find(view, LoginPanelBase.class));
        // The first combo lists accounts; in SMB mode (1) a second one lists domains.
        List<JComboBox> combos = onEdt(() -> all(header, JComboBox.class));
        JComboBox<?> accounts = combos.get(0);
        waitFor(() -> header.isShowing() && files().equals(List.of("other.txt")));
        onEdt(() -> {
            // Both lists are sorted before comparing, so the combo's order does not matter.
            assertEquals(List.of(other, user).stream().sorted().toList(), items(accounts).stream().sorted().toList());
            assertEquals(other, accounts.getSelectedItem());
            if (mode() == 1) {
                assertEquals(2, combos.size());
                assertTrue(combos.get(1).isShowing());
                assertEquals(List.of("TFDOMAIN"), items(combos.get(1)));
            } else {
                assertEquals(1, combos.size());
            }
            // Choosing the other cached account switches the session's user and the files shown
            // without a sign-in.
            accounts.setSelectedItem(user);
            return null;
        });
        waitFor(() -> files().equals(List.of("mine.txt")));
        assertEquals(user, manager.getSession().getUserName());
    }

    /** The names the file table shows. */
    List<Object> files() {
        return column(browser.getFileTable(), 0);
    }

    /** Types this test's user id and the password into the sign-in dialog (it blocks the Swing thread) and presses OK. */
    void answerSignIn(String password) throws Exception {
        // The sign-in dialog is recognised by its password field.
        JOptionPane pane = shown(JOptionPane.class, p -> find(p, JPasswordField.class) != null);
        onEdt(() -> {
            find(pane, JTextField.class).setText(user);
            find(pane, JPasswordField.class).setText(password);
            return null;
        });
        dismiss(pane, OK);
    }

    static List<Object> items(JComboBox<?> combo) {
        // Copies the combo's items in order; an empty combo gives an empty list.
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }
}
