package com.tf.filemanager.ui;

import static com.tf.filemanager.JobFixture.find;
import static com.tf.filemanager.JobFixture.onEdt;
import static com.tf.filemanager.JobFixture.waitFor;
import static com.tf.filemanager.JobFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.manager.ManagerRegistry;
import com.tf.filemanager.JobFixture;
import com.tf.filemanager.sync.absclass.SyncEngine;
import com.tf.filemanager.ui.abs.FileManager;
import com.tf.filemanager.ui.abs.FileManagerPanel;
import com.tf.filemanager.ui.abs.LoginPanelBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StorageServer;

/**
 * J03 and J04 in one mode, run as a user runs them: the window opened behind the licence check, the toolbar's
 * Login/Logout button with the sign-in dialog against the storage server stand-in, and the header's account combo over
 * the cached accounts. The subclasses name the mode.
 */
abstract class SignInJobs {

    private static final String ALICE = "alice@example.com";
    private static final String BOB = "bob@example.com";
    private static final String BUSY = "busy@example.com";
    private static final String CAROL = "carol@example.com";
    /** The sign-in dialog's own message for a refused sign-in (the project has no string of its own for it). */
    private static final String REFUSED = "Sign-in failed: The sign-in was refused: the user id or the password is wrong.";

    @TempDir
    static Path serverRoot;
    static StorageServer server;

    @TempDir
    Path tmp;
    FileManager manager;
    FileManagerPanel view;

    abstract int mode();

    @BeforeAll
    static void startServer() throws Exception {
        Files.writeString(serverRoot.resolve("users.txt"), ALICE + " secret 1073741824\n" + BOB + " secret 1073741824\n"
                + BUSY + " secret 1073741824\n" + CAROL + " secret 1073741824\n");
        server = JobFixture.startServer(serverRoot);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    /** Closes the window and lets the last reload of the view end before the cache folder goes. */
    @AfterEach
    void closeWindow() throws Exception {
        JobFixture.close(manager);
        waitForViewReload();
    }

    /** J03: a wrong password is refused with a message, the right one signs in, the same button then signs out. */
    @Test
    void signInWrongThenRightThenSignOut() throws Exception {
        write(JobFixture.serverFolder(serverRoot, mode(), CAROL).resolve("hello.txt"), "hello", 1000000000000L);
        open();
        AbstractButton button = loginButton();
        assertEquals(FileManagerStrings.getString("SID_LOGIN"), onEdt(button::getText));

        // a wrong password: the dialog's message, still signed out
        SwingUtilities.invokeLater(button::doClick);
        answerSignIn(CAROL, "wrong");
        JOptionPane refusal = waitForOptionPane(p -> p.getMessage() instanceof String);
        assertEquals(REFUSED, refusal.getMessage());
        closeOptionPane(refusal);
        assertFalse(signedIn());
        assertNull(manager.getSyncManager());
        onEdt(() -> {
            assertEquals(FileManagerStrings.getString("SID_LOGIN"), button.getText());
            assertTrue(find(view, LoginPanelBase.class).isShowing());
            return null;
        });

        // the right one: the session, the sync engine, the content online (welcome, the server's file to download)
        SwingUtilities.invokeLater(button::doClick);
        answerSignIn(CAROL, "secret");
        waitFor(() -> button.getText().equals(FileManagerStrings.getString("SID_LOGOUT"))
                && view.getContentView().getFileTable().getRowCount() == 1);
        assertTrue(signedIn());
        assertEquals(CAROL, manager.getSession().getUserName());
        assertNotNull(manager.getSyncManager());
        assertEquals(CAROL, manager.getSyncManager().getUser().getUserName());
        onEdt(() -> {
            assertFalse(find(view, LoginPanelBase.class).isShowing());
            assertTrue(texts(view.getContentView()).stream().anyMatch(
                    t -> t.contains(FileManagerStrings.getString("SID_WELCOME").replaceAll("%NAME%", CAROL))));
            assertEquals("hello.txt", view.getContentView().getFileTable().getValueAt(0, 0));
            assertEquals(FileManagerStrings.getString("SID_STATUS_DOWNLOAD"),
                    view.getContentView().getFileTable().getValueAt(0, 1));
            return null;
        });

        // signed in, the button signs out without asking: the content goes back offline
        onEdt(() -> {
            button.doClick();
            return null;
        });
        assertFalse(signedIn());
        onEdt(() -> {
            assertEquals(FileManagerStrings.getString("SID_LOGIN"), button.getText());
            assertTrue(find(view, LoginPanelBase.class).isShowing());
            return null;
        });
    }

    /** J03: signing out while a sync runs stops the sync. */
    @Test
    void signOutStopsTheRunningSync() throws Exception {
        Path online = JobFixture.serverFolder(serverRoot, mode(), BUSY);
        byte[] body = new byte[1 << 18];
        Files.createDirectories(online);
        for (int i = 0; i < 30; i++) {
            Files.write(online.resolve("f" + i + ".bin"), body);
        }
        open();
        signIn(BUSY);
        AbstractButton button = loginButton();

        // sign out as soon as the sync's progress shows
        onEdt(() -> {
            view.getDialogHost().getContentPane().addContainerListener(new ContainerAdapter() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    if (e.getChild() instanceof ProgressPanel && signedIn()) {
                        button.doClick();
                    }
                }
            });
            buttonOf(view, view.getActionMap().get("sync")).doClick();
            return null;
        });
        waitFor(() -> !signedIn() && !view.isSyncActive() && !manager.isSyncing());
        assertTrue(count(cacheFolder(BUSY)) < 30, "stopped before the end");
        assertEquals(FileManagerStrings.getString("SID_LOGIN"), onEdt(button::getText));
    }

    /**
     * J04: two accounts synced here are listed by the header's combo once signed out (SMB: with the domain); choosing
     * the other one shows its cached files. The second sign-in gives the existing sync engine the new user.
     */
    @Test
    void cachedAccountsAndSwitching() throws Exception {
        write(JobFixture.serverFolder(serverRoot, mode(), ALICE).resolve("alice.txt"), "a", 1000000000000L);
        write(JobFixture.serverFolder(serverRoot, mode(), BOB).resolve("bob.txt"), "b", 1000000000000L);
        open();
        signIn(ALICE);
        syncAndSignOut();
        SyncEngine engine = manager.getSyncManager();
        signIn(BOB);
        assertSame(engine, manager.getSyncManager());
        assertEquals(BOB, engine.getUser().getUserName());
        syncAndSignOut();

        // offline: the combo lists both cached accounts, the last one chosen, its files shown
        LoginPanelBase header = onEdt(() -> find(view, LoginPanelBase.class));
        List<JComboBox<?>> combos = onEdt(() -> combos(header));
        JComboBox<?> accounts = combos.get(0);
        waitFor(() -> header.isShowing() && files().equals(List.of("bob.txt")));
        onEdt(() -> {
            assertEquals(List.of(ALICE, BOB), items(accounts).stream().sorted().toList());
            assertEquals(BOB, accounts.getSelectedItem());
            if (mode() == 1) {
                assertEquals(2, combos.size());
                assertTrue(combos.get(1).isShowing());
                assertEquals(List.of("TFDOMAIN"), items(combos.get(1)));
            } else {
                assertEquals(1, combos.size());
            }
            accounts.setSelectedItem(ALICE);
            return null;
        });
        waitFor(() -> files().equals(List.of("alice.txt")));
        assertEquals(ALICE, manager.getSession().getUserName());
    }

    void open() throws Exception {
        JobFixture.useMode(mode(), tmp.resolve("cache"));
        JobFixture.signOut();
        manager = JobFixture.open();
        view = onEdt(() -> find(manager, FileManagerPanel.class));
    }

    /**
     * Signs in and waits until the window has reloaded the view: the reload's end closes the dialog, which would stop
     * a sync started before it.
     */
    void signIn(String user) throws Exception {
        JobFixture.signIn(user, "secret");
        waitFor(() -> manager.getSession() != null && user.equals(manager.getSession().getUserName())
                && loginButton().getText().equals(FileManagerStrings.getString("SID_LOGOUT")));
        waitForViewReload();
    }

    /** Waits until no reload of the view runs, then until what it handed to the Swing thread is done. */
    static void waitForViewReload() throws Exception {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof UpdateViewThread && t.isAlive()));
        onEdt(() -> null);
        onEdt(() -> null);
    }

    /** Sync, then the Login/Logout button. */
    void syncAndSignOut() throws Exception {
        onEdt(() -> {
            buttonOf(view, view.getActionMap().get("sync")).doClick();
            return null;
        });
        String complete = FileManagerStrings.getString("MSG_SYNC_COMPLETE");
        waitFor(() -> view.getDialogHost().isVisible() && texts(view.getDialogHost().getContentPane()).contains(complete)
                && !view.isSyncActive());
        onEdt(() -> {
            button(view.getDialogHost().getContentPane(), FileManagerStrings.getString("SID_OK")).doClick();
            loginButton().doClick();
            return null;
        });
        assertFalse(signedIn());
    }

    Path cacheFolder(String user) {
        Path cache = tmp.resolve("cache");
        return mode() == 0 ? cache.resolve("nos").resolve(user).resolve("WEBTOP")
                : cache.resolve("smb").resolve(user).resolve("TFDOMAIN").resolve("My Office");
    }

    /** The toolbar's Login/Logout button. */
    AbstractButton loginButton() {
        return buttonOf(view, view.getActionMap().get("loginout"));
    }

    /** The names the file table shows. */
    List<Object> files() {
        return JobFixture.column(view.getContentView().getFileTable(), 0);
    }

    static boolean signedIn() {
        return ManagerRegistry.getInstance().getLoginConfig().isLoggedIn();
    }

    /** Types the user id and password into the sign-in dialog (it blocks the Swing thread) and presses OK. */
    static void answerSignIn(String user, String password) throws Exception {
        JOptionPane pane = waitForOptionPane(p -> find(p, JPasswordField.class) != null);
        onEdt(() -> {
            find(pane, JTextField.class).setText(user);
            find(pane, JPasswordField.class).setText(password);
            button(pane, UIManager.getString("OptionPane.okButtonText")).doClick();
            return null;
        });
        waitFor(() -> !pane.isShowing());
    }

    interface PaneCheck {
        boolean holds(JOptionPane pane);
    }

    static JOptionPane waitForOptionPane(PaneCheck check) throws Exception {
        List<JOptionPane> found = new ArrayList<JOptionPane>();
        waitFor(() -> {
            Stream.of(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                    .map(w -> find((Container) w, JOptionPane.class))
                    .filter(p -> p != null && check.holds(p)).findFirst().ifPresent(found::add);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    static void closeOptionPane(JOptionPane pane) throws Exception {
        onEdt(() -> {
            button(pane, UIManager.getString("OptionPane.okButtonText")).doClick();
            return null;
        });
        waitFor(() -> !pane.isShowing());
    }

    static List<JComboBox<?>> combos(Container parent) {
        List<JComboBox<?>> combos = new ArrayList<JComboBox<?>>();
        for (Component c : parent.getComponents()) {
            if (c instanceof JComboBox) {
                combos.add((JComboBox<?>) c);
            } else if (c instanceof Container) {
                combos.addAll(combos((Container) c));
            }
        }
        return combos;
    }

    static List<Object> items(JComboBox<?> combo) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    static long count(Path folder) throws Exception {
        if (!Files.isDirectory(folder)) {
            return 0;
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.count();
        }
    }

    static AbstractButton buttonOf(Container parent, Object action) {
        return buttons(parent).stream().filter(b -> b.getAction() == action).findFirst().orElse(null);
    }

    static AbstractButton button(Container parent, String text) {
        return buttons(parent).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + text));
    }

    static List<AbstractButton> buttons(Container parent) {
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton) {
                buttons.add((AbstractButton) c);
            }
            if (c instanceof Container) {
                buttons.addAll(buttons((Container) c));
            }
        }
        return buttons;
    }

    /** The texts of the labels and text components inside the container. */
    static List<String> texts(Container parent) {
        List<String> texts = new ArrayList<String>();
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel) {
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
}

